// Stand-in for Paper's API.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private LifecycleEventManager<Plugin> lifecycleManager;
    private URLClassLoader classLoader;
    private File configFile;
    private Logger logger;
    private FileConfiguration config;

    /** Called by the stand-in server before onEnable, where Paper's plugin loader sets these up. */
    public final void init(Server server, LifecycleEventManager<Plugin> lifecycleManager, URLClassLoader classLoader, File dataFolder, Logger logger) {
        this.server = server;
        this.lifecycleManager = lifecycleManager;
        this.classLoader = classLoader;
        this.configFile = new File(dataFolder, "config.yml");
        this.logger = logger;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Logger getLogger() {
        return logger;
    }

    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        configFile.getParentFile().mkdirs();
        try (InputStream input = getResource("config.yml")) {
            Files.copy(input, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Unlike Paper, the jar's config.yml is not attached as defaults, so keys absent from the
     * data-folder file read as missing, and read failures throw instead of being logged.
     */
    public void reloadConfig() {
        Map<String, Object> values = Map.of();
        if (configFile.exists()) {
            try (Reader reader = Files.newBufferedReader(configFile.toPath())) {
                Map<String, Object> loaded = new Yaml().load(reader);
                values = loaded == null ? values : loaded;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        config = new FileConfiguration(values) {
        };
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    @Override
    public Server getServer() {
        return server;
    }

    /**
     * Searches only this loader's own URLs through findResource, not parent loaders as Paper's
     * getResource does.
     */
    public InputStream getResource(String filename) {
        URL url = classLoader.findResource(filename);
        try {
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    public LifecycleEventManager<Plugin> getLifecycleManager() {
        return lifecycleManager;
    }
}
