/*
 * Handles the croplant command and its tab completion. execute picks help, version, credits or a
 * permission-gated reload from the first argument, ignoring case, and suggest offers the matching
 * subcommand names. Version and build date are read once from a bundled build.properties resource
 * when the command is built, then reused by the version and credits output. Reload hands off to
 * the plugin's loadConfiguration, which rereads config.yml into the plugin's fields.
 */
package com.quavilin.croplant.commands;

import com.quavilin.croplant.CropPlantPlugin;

import io.papermc.paper.command.brigadier.BasicCommand;
import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * Main command handler for CropPlant plugin
 * Implements BasicCommand
 */
public class CropPlantCommand implements BasicCommand {

    private final CropPlantPlugin plugin;
    private final String version;
    private final String buildDate;

    public CropPlantCommand(CropPlantPlugin plugin) {
        this.plugin = plugin;

        // Load build properties
        Properties props = new Properties();
        // A null stream means the resource is not packaged, so loading is skipped and both values
        // below fall back to "Unknown" instead of failing construction.
        try (InputStream input = plugin.getResource("build.properties")) {
            if (input != null) {
                props.load(input);
            }
        } catch (IOException e) {
            // A read failure only logs a warning, and construction still finishes with the
            // "Unknown" defaults.
            plugin.getLogger().warning("Could not load build.properties");
        }
        this.version = props.getProperty("version", "Unknown");
        this.buildDate = props.getProperty("buildDate", "Unknown");
    }

    @Override
    public void execute(@NotNull CommandSourceStack source, @NotNull String[] args) {
        CommandSender sender = source.getSender();

        if (args.length == 0) {
            sendHelp(sender);
            return;
        }

        // Lowercasing makes subcommands case-insensitive, so "RL" or "Reload" both reach the
        // reload case.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "version", "ver", "v" -> sendVersion(sender);
            case "credits", "credit", "about" -> sendCredits(sender);
            case "reload", "rl" -> {
                // Permission is checked only here, so every sender can run the version, credits
                // and help subcommands.
                if (!sender.hasPermission("croplant.reload")) {
                    sender.sendMessage("§cYou don't have permission to reload the plugin.");
                    return;
                }
                reloadPlugin(sender);
            }
            case "help", "?" -> sendHelp(sender);
            // Any other first argument gets this error, and extra arguments after a known
            // subcommand are ignored.
            default -> sender.sendMessage("§cUnknown subcommand. Use /croplant help for available commands.");
        }
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage("§6§l==== CropPlant Commands ====");
        sender.sendMessage("§e/croplant version §7- Show plugin version and build date");
        sender.sendMessage("§e/croplant credits §7- Show plugin credits and links");
        sender.sendMessage("§e/croplant reload §7- Reload plugin configuration");
        sender.sendMessage("§e/croplant help §7- Show this help message");
    }

    private void sendVersion(CommandSender sender) {
        sender.sendMessage("§6§l==== CropPlant Version ====");
        sender.sendMessage("§eVersion: §f" + version);
        sender.sendMessage("§eBuild Date: §f" + buildDate);
        sender.sendMessage("§eAPI: §fPaper 1.21+");
        sender.sendMessage("§eJava: §f21");
    }

    private void sendCredits(CommandSender sender) {
        sender.sendMessage("§6§l==== CropPlant Credits ====");
        sender.sendMessage("§eAuthor: §fSam Sample");
        sender.sendMessage("§eVersion: §f" + version);
        sender.sendMessage("");
        sender.sendMessage("§eGitHub: §b§nhttps://code.example/samsample/croplant");
        sender.sendMessage("§eIssues: §b§nhttps://code.example/samsample/croplant/issues");
        sender.sendMessage("");
        sender.sendMessage("§7Made with §c❤ §7for the Minecraft community");
    }

    /**
     * This only rereads the config values into the plugin's fields and re-registers nothing, so
     * checks made once at enable time, such as the enabled flag, are not run again.
     */
    private void reloadPlugin(CommandSender sender) {
        sender.sendMessage("§eReloading CropPlant configuration...");
        plugin.loadConfiguration();
        plugin.getLogger().info("Configuration reloaded by " + sender.getName());
        sender.sendMessage("§aConfiguration reloaded successfully!");
        sender.sendMessage("§7Tip: Some changes may require a server restart to take full effect.");
    }

    @NotNull
    @Override
    public Collection<String> suggest(@NotNull CommandSourceStack source, @NotNull String[] args) {
        // Suggestions are offered only for the first argument, and every later position gets an
        // empty list.
        if (args.length == 1) {
            // The list is copied into an ArrayList because Arrays.asList is fixed-size and reload
            // may be appended.
            List<String> subCommands = new ArrayList<>(Arrays.asList("version", "credits", "help"));

            // Only show reload if player has permission
            if (source.getSender().hasPermission("croplant.reload")) {
                subCommands.add("reload");
            }

            // Filter based on what the player has typed
            String input = args[0].toLowerCase();
            List<String> filtered = new ArrayList<>();
            for (String sub : subCommands) {
                // Prefix match on the lowercased input: "re" yields reload only for permitted
                // senders, and an empty input matches every listed entry.
                if (sub.startsWith(input)) {
                    filtered.add(sub);
                }
            }
            return filtered;
        }
        return new ArrayList<>();
    }
}
