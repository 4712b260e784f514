package com.quavilin.croplant;

import com.quavilin.croplant.commands.CropPlantCommand;
import com.quavilin.croplant.listeners.SeedPlantListener;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for CropPlant
 * Automatically replants seeds when they land on farmland
 */
public class CropPlantPlugin extends JavaPlugin {

    /**
     * Set only in onEnable, so getInstance returns null until the plugin has been enabled.
     */
    private static CropPlantPlugin instance;
    private Logger logger;

    // Configuration values
    private boolean enabled;
    private int checkInterval;
    private int maxTrackTime;
    private int plantRadius;
    private boolean removeItemAfterPlant;
    private boolean playParticles;
    private boolean playSounds;
    private List<String> enabledWorlds;
    private List<String> enabledSeeds;
    private boolean debug;

    @Override
    public void onEnable() {
        instance = this;
        logger = getLogger();

        // Save default config if it doesn't exist
        saveDefaultConfig();

        // Load configuration
        loadConfiguration();

        // Check if plugin should be enabled
        if (!enabled) {
            // When disabled here, neither the listener nor /croplant is registered, so turning it
            // back on in config.yml needs a restart.
            logger.info("CropPlant is disabled in config.yml");
            return;
        }

        // Register listener
        getServer().getPluginManager().registerEvents(new SeedPlantListener(this), this);

        // Register command using Paper's Lifecycle API
        LifecycleEventManager<Plugin> manager = getLifecycleManager();
        // Each time Paper fires the COMMANDS event, this builds a new CropPlantCommand, which
        // reads build.properties again.
        manager.registerEventHandler(LifecycleEvents.COMMANDS, event -> {
            CropPlantCommand croplantCommand = new CropPlantCommand(this);
            event.registrar().register(
                "croplant",
                "Auto-replanting seeds command",
                List.of("cp", "crop"),
                croplantCommand
            );
            logger.info("Command /croplant registered successfully!");
        });

        logger.info("CropPlant has been enabled!");
        // Counts the config entries as written, including names the listener has no crop for.
        logger.info("Tracking " + enabledSeeds.size() + " seed types");
    }

    @Override
    public void onDisable() {
        logger.info("CropPlant has been disabled!");
    }

    /**
     * Load configuration from config.yml
     */
    public void loadConfiguration() {
        // Re-reads config.yml from disk first, so the reload command sees edits. Each default
        // below applies only when its key is missing.
        reloadConfig();

        enabled = getConfig().getBoolean("enabled", true);
        // In ticks. Every seed tracker uses this as both its first delay and its period, and adds
        // it to its elapsed count on each run.
        checkInterval = getConfig().getInt("check-interval", 1);
        // In ticks. Example: with an interval of 1 and the default of 100, a tracker checks for a
        // landing up to 99 times.
        maxTrackTime = getConfig().getInt("max-track-time", 100);
        plantRadius = getConfig().getInt("plant-radius", 2);
        removeItemAfterPlant = getConfig().getBoolean("remove-item-after-plant", true);
        playParticles = getConfig().getBoolean("play-particles", true);
        playSounds = getConfig().getBoolean("play-sounds", true);
        // A missing key gives an empty list. No worlds listed means every world is enabled, while
        // no seeds listed means no seed is tracked.
        enabledWorlds = getConfig().getStringList("enabled-worlds");
        enabledSeeds = getConfig().getStringList("enabled-seeds");
        debug = getConfig().getBoolean("debug", false);
    }

    /**
     * Get plugin instance
     */
    public static CropPlantPlugin getInstance() {
        return instance;
    }

    /**
     * Check if plugin is enabled
     */
    public boolean isPluginEnabled() {
        return enabled;
    }

    /**
     * Get check interval in ticks
     */
    public int getCheckInterval() {
        return checkInterval;
    }

    /**
     * Get max tracking time
     */
    public int getMaxTrackTime() {
        return maxTrackTime;
    }

    /**
     * Get plant search radius in blocks
     */
    public int getPlantRadius() {
        return plantRadius;
    }

    /**
     * Check if item should be removed after planting
     */
    public boolean shouldRemoveItemAfterPlant() {
        return removeItemAfterPlant;
    }

    /**
     * Check if particles should be played
     */
    public boolean shouldPlayParticles() {
        return playParticles;
    }

    /**
     * Check if sounds should be played
     */
    public boolean shouldPlaySounds() {
        return playSounds;
    }

    /**
     * Get list of enabled worlds
     */
    public List<String> getEnabledWorlds() {
        return enabledWorlds;
    }

    /**
     * Get list of enabled seed types
     */
    public List<String> getEnabledSeeds() {
        return enabledSeeds;
    }

    /**
     * Check if debug mode is enabled
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * Log debug message if debug mode is enabled
     */
    public void debug(String message) {
        // Reads the field on each call, so a reload turns debug output on or off at once.
        if (debug) {
            logger.info("[DEBUG] " + message);
        }
    }
}
