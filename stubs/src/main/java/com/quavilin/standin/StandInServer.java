// Stand-in for a Paper server: loads plugin jars and runs their commands, events and tasks in a plain block world, from console lines.
package com.quavilin.standin;

import io.papermc.paper.command.brigadier.BasicCommand;
import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;
import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler;
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, LifecycleEventManager<Plugin> {
    private final File root;
    private final PrintStream out;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final List<Consumer<Event>> eventHandlers = new ArrayList<>();
    private final List<LifecycleEventHandler<ReloadableRegistrarEvent<Commands>>> commandsHandlers = new ArrayList<>();
    private final Map<String, BasicCommand> commands = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, StandInWorld> worlds = new HashMap<>();
    private final Sender console = new Sender("CONSOLE", true);
    private long currentTick;

    /** The server's folder holds plugins/ and each plugin's data folder; everything shown goes to out. */
    public StandInServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File("."), out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        server.enable(jars == null ? new File[0] : jars);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null) {
            try {
                if (!server.handle(line)) {
                    break;
                }
            } catch (RuntimeException e) {
                out.println("Error: " + e);
            }
        }
        server.disable();
    }

    /** Loads each plugin (a jar, or a folder of classes) as a server does, enables it, then fires COMMANDS. */
    public void enable(File... files) throws IOException, ReflectiveOperationException {
        for (File file : files) {
            URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
            Map<String, Object> description;
            try (InputStream input = loader.findResource("plugin.yml").openStream()) {
                description = new Yaml().load(input);
            }
            String name = (String) description.get("name");
            if (description.get("permissions") instanceof Map<?, ?> permissions) {
                permissions.forEach((permission, settings) -> permissionDefaults.put(String.valueOf(permission),
                        Objects.toString(((Map<?, ?>) settings).get("default"), "op")));
            }
            JavaPlugin plugin = loader.loadClass((String) description.get("main")).asSubclass(JavaPlugin.class)
                    .getDeclaredConstructor().newInstance();
            plugin.init(this, this, loader, new File(root, "plugins/" + name), logger(name));
            plugins.add(plugin);
            plugin.onEnable();
        }
        // COMMANDS fires once here, after every file's onEnable and only on enable; Paper fires it
        // again when commands are reloaded.
        Commands registrar = this::register;
        ReloadableRegistrarEvent<Commands> event = () -> registrar;
        commandsHandlers.forEach(handler -> handler.run(event));
    }

    public void disable() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    /** Runs one console line; returns false for stop. */
    public boolean handle(String line) {
        String[] words = line.stripLeading().split(" ", -1);
        switch (words[0]) {
            case "" -> { }
            case "stop" -> {
                return false;
            }
            case "op" -> ops.add(words[1]);
            case "as" -> command(new Sender(words[1], false), Arrays.copyOfRange(words, 2, words.length), false);
            case "tab" -> {
                boolean asPlayer = words[1].equals("as");
                Sender sender = asPlayer ? new Sender(words[2], false) : console;
                command(sender, Arrays.copyOfRange(words, asPlayer ? 3 : 1, words.length), true);
            }
            case "setblock" -> block(words).setType(Material.valueOf(words[5]));
            case "drop" -> {
                StandInWorld world = world(words[1]);
                StandInItem item = new StandInItem(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), new ItemStack(Material.valueOf(words[5]), Integer.parseInt(words[6])));
                world.items.add(item);
                // The event's cancelled flag is never read, so the item stays in the world, unlike
                // Bukkit, where cancelling ItemSpawnEvent stops the spawn.
                fire(new ItemSpawnEvent(item));
            }
            case "tick" -> tick(Integer.parseInt(words[1]));
            case "block" -> {
                Block block = block(words);
                out.println(block.getType() + (block.getBlockData() instanceof Ageable ageable ? " age " + ageable.getAge() : ""));
            }
            case "items" -> {
                List<StandInItem> items = worlds.values().stream().flatMap(world -> world.items.stream()).filter(StandInItem::isValid).toList();
                out.println(items.size() + " items");
                items.forEach(out::println);
            }
            default -> command(console, words, false);
        }
        return true;
    }

    private Block block(String[] words) {
        return world(words[1]).getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
    }

    private StandInWorld world(String name) {
        return worlds.computeIfAbsent(name, key -> new StandInWorld(key, out));
    }

    private void command(Sender sender, String[] words, boolean tab) {
        BasicCommand command = commands.get(words[0].replaceFirst("^/", ""));
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (command == null) {
            out.println("Unknown command. Type \"/help\" for help.");
        } else if (tab) {
            out.println(command.suggest(sender, args));
        } else {
            command.execute(sender, args);
        }
    }

    /**
     * Only the bare label and aliases are registered here; Paper also registers each under a
     * plugin-name prefix.
     */
    private Set<String> register(String label, String description, Collection<String> aliases, BasicCommand command) {
        Set<String> labels = new LinkedHashSet<>(List.of(label));
        labels.addAll(aliases);
        labels.forEach(name -> commands.put(name, command));
        return labels;
    }

    private void fire(Event event) {
        eventHandlers.forEach(handler -> handler.accept(event));
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.next <= currentTick) {
                    task.next += task.period;
                    task.runnable.run();
                }
            }
            tasks.removeIf(task -> task.cancelled);
            worlds.values().forEach(StandInWorld::tick);
        }
    }

    @Override
    public PluginManager getPluginManager() {
        // Handlers run in the order they were added, one for each public @EventHandler method, and
        // the plugin argument is ignored; Bukkit instead orders them by EventPriority.
        return (listener, plugin) -> {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class)) {
                    Class<?> type = method.getParameterTypes()[0];
                    eventHandlers.add(event -> {
                        if (type.isInstance(event)) {
                            try {
                                method.invoke(listener, event);
                            } catch (ReflectiveOperationException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    });
                }
            }
        };
    }

    @Override
    public BukkitScheduler getScheduler() {
        // The plugin is not checked here, whereas Bukkit throws IllegalPluginAccessException when
        // a disabled plugin schedules a task.
        return (plugin, runnable, delay, period) -> {
            Task task = new Task(runnable, currentTick + delay, period);
            tasks.add(task);
            return task;
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends LifecycleEvent> void registerEventHandler(LifecycleEventType<? super Plugin, ? extends E, ?> eventType, LifecycleEventHandler<? super E> eventHandler) {
        // Other lifecycle event types are dropped silently here, while Paper runs their handlers
        // when those events happen.
        if (eventType == LifecycleEvents.COMMANDS) {
            commandsHandlers.add((LifecycleEventHandler<ReloadableRegistrarEvent<Commands>>) eventHandler);
        }
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        private Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /** The console, with every permission, or a player, with what plugin.yml gives by default and op. */
    private final class Sender implements CommandSender, CommandSourceStack {
        private final String name;
        private final boolean isConsole;

        private Sender(String name, boolean isConsole) {
            this.name = name;
            this.isConsole = isConsole;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[to " + name + "] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            String byDefault = permissionDefaults.getOrDefault(permission, "op");
            // A "not op" default grants a player nothing here, whereas Bukkit gives such a
            // permission to every non-op.
            return isConsole || byDefault.equals("true") || byDefault.equals("op") && ops.contains(name);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public CommandSender getSender() {
            return this;
        }
    }
}
