/*
 * Starts the compiled plugin in a StandInServer built anew in a temporary folder before every
 * test, and collects all it prints, plugin log lines included, in one in-memory buffer. Tests send
 * console lines through run, which empties that buffer first, so each call returns only its own
 * batch's output. configure edits config.yml by plain text replacement and then reloads from the
 * console, so it depends on the file holding the exact text it replaces. crop reads the block at y
 * 65, one above the ground that plant lays.
 */
package com.quavilin.croplant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilin.standin.StandInServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs target/classes as the plugin in the stand-in server, through console lines as a person would. */
class CropPlantTest {
    /**
     * JUnit supplies a new folder for each test, so no config.yml survives from one test into the
     * next.
     */
    @TempDir
    Path dir;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private StandInServer server;
    private String startLog;

    @BeforeEach
    void start() throws Exception {
        // Needed when a test calls start a second time, so that startLog then holds only the
        // second start's output.
        printed.reset();
        // Autoflush puts every println into the buffer at once, so reading it right after a call
        // sees the whole output.
        server = new StandInServer(dir.toFile(), new PrintStream(printed, true, StandardCharsets.UTF_8));
        server.enable(new File("target/classes"));
        startLog = printed.toString(StandardCharsets.UTF_8);
    }

    private String run(String... lines) {
        printed.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    private void configure(String text, String replacement) throws Exception {
        Path config = dir.resolve("plugins/CropPlant/config.yml");
        // Replaces every occurrence; text that is absent leaves the file unchanged, and only the
        // reload message below is asserted.
        Files.writeString(config, Files.readString(config).replace(text, replacement));
        assertTrue(run("croplant reload").contains("Configuration reloaded by CONSOLE"));
    }

    /** Farmland (or another ground) at y 64 from x 0 to count - 1, then a drop of amount over x 0 and 60 ticks. */
    private String plant(String world, String ground, int count, String seed, int amount) {
        for (int x = 0; x < count; x++) {
            run("setblock " + world + " " + x + " 64 0 " + ground);
        }
        return run("drop " + world + " 0.5 70 0.5 " + seed + " " + amount, "tick 60");
    }

    private String crop(int x) {
        // y 65 is the space just above ground laid at y 64; strip drops the line break that
        // println adds.
        return run("block world " + x + " 65 0").strip();
    }

    @Test
    void startWritesConfigAndRegistersCommandUnlessDisabled() throws Exception {
        assertTrue(Files.exists(dir.resolve("plugins/CropPlant/config.yml")));
        assertTrue(startLog.contains("[CropPlant] Tracking 9 seed types"));
        for (String label : new String[] {"croplant", "/cp", "crop"}) {
            assertTrue(run(label + " help").contains("CropPlant Commands"), label);
        }
        configure("enabled: true", "enabled: false");
        // A new server in the same folder reads the edited config, as a restart would.
        start();
        assertTrue(startLog.contains("CropPlant is disabled in config.yml"));
        assertTrue(run("croplant").contains("Unknown command"));
        plant("world", "FARMLAND", 1, "WHEAT_SEEDS", 1);
        assertEquals("AIR", crop(0));
    }

    @Test
    void replantsClosestFirstAndShrinksOrRemovesTheStack() {
        // Two seeds over three farmland blocks: x 0 under the item and x 1 next to it are sown,
        // and x 2 stays bare.
        String effects = plant("world", "FARMLAND", 3, "WHEAT_SEEDS", 2);
        assertEquals("WHEAT age 0", crop(0));
        assertEquals("WHEAT age 0", crop(1));
        assertEquals("AIR", crop(2));
        assertTrue(effects.contains("particle HAPPY_VILLAGER") && effects.contains("sound ITEM_CROP_PLANT"));
        assertTrue(run("items").startsWith("0 items"));
        // With x 0 and x 1 already sown, three seeds over x 2 fill only that block, leaving two in
        // the stack.
        run("drop world 2.5 70 0.5 WHEAT_SEEDS 3", "tick 60");
        assertEquals("WHEAT age 0", crop(2));
        assertTrue(run("items").contains("WHEAT_SEEDS x2 on ground"));
    }

    @Test
    void versionShowsTheBuild() {
        String version = run("croplant version");
        assertTrue(version.matches("(?s).*Version: §f\\d+\\.\\d+.*Build Date: §f\\d{4}-\\d\\d-\\d\\d.*"), version);
    }

    @Test
    void credits() {
        assertTrue(run("croplant credits").contains("Author: §fSam Sample"));
    }

    @Test
    void reloadAppliesConfigForConsoleAndRefusesPlayerWithoutOp() throws Exception {
        configure("debug: false", "debug: true");
        assertTrue(run("drop world 0 70 0 WHEAT_SEEDS 1").contains("[DEBUG] Tracking seed: WHEAT_SEEDS"));
        String refused = run("as bob croplant reload");
        assertTrue(refused.contains("You don't have permission") && !refused.contains("reloaded"));
        assertTrue(run("op bob", "as bob cp rl").contains("Configuration reloaded by bob"));
    }

    @Test
    void helpNoArgumentAndUnknownSubcommand() {
        assertTrue(run("croplant help").contains("/croplant reload"));
        assertEquals(run("croplant help"), run("croplant"));
        assertTrue(run("croplant foo").contains("Unknown subcommand"));
    }

    @Test
    void tabCompletionFiltersAndOffersReloadOnlyWithPermission() {
        assertEquals("[credits]", run("tab croplant c").strip());
        // The trailing space leaves an empty last word, since handle splits with limit -1, so all
        // subcommands are offered.
        assertEquals("[version, credits, help, reload]", run("tab croplant ").strip());
        // bob is not an op, so reload, which the console is offered, is left out for him.
        assertEquals("[version, credits, help]", run("tab as bob croplant ").strip());
        assertEquals("[]", run("tab croplant help ").strip());
    }

    @Test
    void netherWartNeedsSoulSandOrSoulSoil() {
        plant("world", "FARMLAND", 1, "NETHER_WART", 1);
        assertEquals("AIR", crop(0));
        plant("world", "SOUL_SAND", 1, "NETHER_WART", 1);
        assertEquals("NETHER_WART age 0", crop(0));
        plant("soil", "SOUL_SOIL", 1, "NETHER_WART", 1);
        assertEquals("NETHER_WART age 0", run("block soil 0 65 0").strip());
    }

    @Test
    void onlyEnabledSeedsInEnabledWorldsAreTracked() throws Exception {
        configure("  - CARROT\n", "");
        configure("debug: false", "debug: true");
        assertTrue(run("drop world 0 70 0 CARROT 1").contains("Seed not enabled or not in map: CARROT"));
        assertTrue(run("drop world 0 70 0 DIRT 1").contains("Seed not enabled or not in map: DIRT"));
        configure("enabled-worlds: []", "enabled-worlds: [world]");
        plant("world_nether", "FARMLAND", 1, "WHEAT_SEEDS", 1);
        assertEquals("AIR", run("block world_nether 0 65 0").strip());
    }

    @Test
    void plantsOnlyFromFarmlandWithinRadius() {
        // Farmland at x 1 beside dirt at x 0, where the item comes to rest on top at y 65.
        run("setblock world 1 64 0 FARMLAND");
        plant("world", "DIRT", 1, "WHEAT_SEEDS", 1);
        assertEquals("AIR", crop(1));
        plant("world", "FARMLAND", 4, "WHEAT_SEEDS", 4);
        assertEquals("WHEAT age 0", crop(2));
        // x 3 stays bare though one seed is left, so the reach from the item ends between two and
        // three blocks.
        assertEquals("AIR", crop(3));
    }

    @Test
    void keepsTheStackWhenRemovalIsOff() throws Exception {
        configure("remove-item-after-plant: true", "remove-item-after-plant: false");
        plant("world", "FARMLAND", 2, "WHEAT_SEEDS", 2);
        assertEquals("WHEAT age 0", crop(1));
        assertTrue(run("items").contains("WHEAT_SEEDS x2 on ground"));
    }

    @Test
    void stopsTrackingAfterMaxTrackTime() throws Exception {
        // With the limit at 10, the item, which needs about 17 ticks to land, is no longer tracked
        // when it reaches the farmland.
        configure("max-track-time: 100", "max-track-time: 10");
        plant("world", "FARMLAND", 1, "WHEAT_SEEDS", 1);
        assertEquals("AIR", crop(0));
        assertTrue(run("items").contains("on ground"));
    }
}
