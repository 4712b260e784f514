package com.quavilin.croplant.listeners;

import com.quavilin.croplant.CropPlantPlugin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Listens for items landing on farmland and automatically replants seeds
 */
public class SeedPlantListener implements Listener {

    private final CropPlantPlugin plugin;
    /**
     * Keys are dropped item materials and values are the blocks placed. Only seeds in this map are
     * ever tracked, whatever enabled-seeds lists.
     */
    private final Map<Material, Material> seedToCrop;

    public SeedPlantListener(CropPlantPlugin plugin) {
        this.plugin = plugin;

        // Initialize seed to crop mapping
        this.seedToCrop = new HashMap<>();
        seedToCrop.put(Material.WHEAT_SEEDS, Material.WHEAT);
        seedToCrop.put(Material.BEETROOT_SEEDS, Material.BEETROOTS);
        // Carrots and potatoes have no separate seed item, so the food item itself plants the
        // crop.
        seedToCrop.put(Material.CARROT, Material.CARROTS);
        seedToCrop.put(Material.POTATO, Material.POTATOES);
        seedToCrop.put(Material.MELON_SEEDS, Material.MELON_STEM);
        seedToCrop.put(Material.PUMPKIN_SEEDS, Material.PUMPKIN_STEM);
        seedToCrop.put(Material.TORCHFLOWER_SEEDS, Material.TORCHFLOWER_CROP);
        seedToCrop.put(Material.PITCHER_POD, Material.PITCHER_CROP);
        // Nether wart uses one material for both the item and the block.
        seedToCrop.put(Material.NETHER_WART, Material.NETHER_WART);
    }

    @EventHandler
    public void onItemSpawn(ItemSpawnEvent event) {
        Item item = event.getEntity();
        ItemStack itemStack = item.getItemStack();
        Material material = itemStack.getType();

        plugin.debug("ItemSpawnEvent fired for: " + material.name());

        // Check if this material is enabled
        if (!isSeedEnabled(material)) {
            plugin.debug("Seed not enabled or not in map: " + material.name());
            return;
        }

        // Check if world is enabled
        if (!isWorldEnabled(item.getWorld().getName())) {
            plugin.debug("World not enabled: " + item.getWorld().getName());
            return;
        }

        // Each dropped stack gets its own tracker.
        plugin.debug("Tracking seed: " + material.name() + " at " + item.getLocation());

        // Start tracking this item
        new SeedTracker(item, material).runTaskTimer(plugin, plugin.getCheckInterval(), plugin.getCheckInterval());
    }

    /**
     * Check if a seed material is enabled in config
     */
    private boolean isSeedEnabled(Material material) {
        // First check if it's in our seedToCrop map (supported seeds)
        if (!seedToCrop.containsKey(material)) {
            // Unsupported materials are rejected before the config list is consulted. Entries in
            // that list must match enum names exactly, such as WHEAT_SEEDS.
            return false;
        }

        // Then check if it's in the enabled seeds list
        return plugin.getEnabledSeeds().contains(material.name());
    }

    /**
     * Check if a world is enabled in config
     */
    private boolean isWorldEnabled(String worldName) {
        // If list is empty, all worlds are enabled
        if (plugin.getEnabledWorlds().isEmpty()) {
            return true;
        }

        return plugin.getEnabledWorlds().contains(worldName);
    }

    /**
     * Tracks a dropped seed item and plants it when it lands on farmland
     */
    private class SeedTracker extends BukkitRunnable {

        private final Item item;
        private final Material seedMaterial;
        private int ticksElapsed = 0;

        public SeedTracker(Item item, Material seedMaterial) {
            this.item = item;
            this.seedMaterial = seedMaterial;
        }

        @Override
        public void run() {
            // Stop if item no longer exists or is dead
            if (!item.isValid() || item.isDead()) {
                plugin.debug("Item no longer valid, stopping tracker");
                cancel();
                return;
            }

            // Example: with an interval of 5 and a max of 100, runs happen at ticks 5 through 100.
            // The ground is checked on the first 19 runs, and the 20th run cancels.
            ticksElapsed += plugin.getCheckInterval();

            // Stop tracking after max time
            if (ticksElapsed >= plugin.getMaxTrackTime()) {
                plugin.debug("Max track time reached for item, stopping tracker");
                cancel();
                return;
            }

            // Check if item is on the ground
            if (item.isOnGround()) {
                // A landing is handled only once. The tracker stops whatever the outcome, so a
                // seed that lands off farmland is never retried.
                plugin.debug("Item landed! Checking block below...");
                handleLandedSeed();
                cancel();
            }
        }

        private void handleLandedSeed() {
            Location itemLocation = item.getLocation();
            // Farmland and soul sand are lower than a full block, so an item resting on them can
            // sit inside the base block itself. The air branch covers the block below.
            Block itemBlock = itemLocation.getBlock();
            ItemStack itemStack = item.getItemStack();

            // Get the number of seeds in the stack
            int seedCount = itemStack.getAmount();

            plugin.debug("Item at Y=" + itemLocation.getY() + ", Item block: " + itemBlock.getType().name() + " at Y=" + itemBlock.getY());
            plugin.debug("Seed count: " + seedCount);

            // Check if item landed ON farmland or soul sand
            Block landingBlock = null;

            // Check if the block the item occupies is farmland or soul sand
            if (isValidBaseBlock(itemBlock.getType())) {
                landingBlock = itemBlock;
                plugin.debug("Item landed ON valid base block: " + itemBlock.getType());
            }
            // Check if item is in air above farmland/soul sand
            else if (itemBlock.getType() == Material.AIR || itemBlock.getType().isAir()) {
                Block blockBelow = itemBlock.getRelative(0, -1, 0);
                if (isValidBaseBlock(blockBelow.getType())) {
                    landingBlock = blockBelow;
                    plugin.debug("Item landed ABOVE valid base block: " + blockBelow.getType());
                }
            }

            // If no valid landing block found, return
            if (landingBlock == null) {
                plugin.debug("Item did not land on farmland/soul sand - ignoring");
                return;
            }

            // Find all connected farmland/soul sand within radius using BFS
            int radius = plugin.getPlantRadius();
            plugin.debug("Searching for connected farmland within radius: " + radius);

            // The search centre is the item's block, not the landing block. When the item sits
            // above, the landing block is 1.0 away and a base block one step sideways is about
            // 1.41 away.
            Location baseLocation = itemBlock.getLocation(); // Use the block the item occupies as center
            Set<Block> visited = new HashSet<>();
            Queue<Block> queue = new LinkedList<>();
            List<FarmlandSpot> availableSpots = new ArrayList<>();

            // The landing block is queued without a radius check, so it is always considered, even
            // with a radius of 0.
            queue.add(landingBlock);
            visited.add(landingBlock);

            while (!queue.isEmpty()) {
                Block current = queue.poll();

                // Check if this block has air above it (available spot for planting)
                Block aboveBlock = current.getRelative(0, 1, 0);
                // isAir also covers cave and void air. Any other block above, such as an existing
                // crop, excludes the spot.
                if (aboveBlock.getType() == Material.AIR || aboveBlock.getType().isAir()) {
                    // Calculate distance from base location
                    double distance = baseLocation.distance(current.getLocation());
                    availableSpots.add(new FarmlandSpot(current, aboveBlock, distance));
                }

                // Check all 26 neighbors (including diagonals)
                for (int x = -1; x <= 1; x++) {
                    for (int y = -1; y <= 1; y++) {
                        for (int z = -1; z <= 1; z++) {
                            if (x == 0 && y == 0 && z == 0) continue; // Skip center

                            // The radius is measured from the centre, not from the current block,
                            // so the search stays inside a sphere around the item.
                            Block neighbor = current.getRelative(x, y, z);

                            // Calculate distance from base location
                            double distanceFromBase = baseLocation.distance(neighbor.getLocation());

                            // Only explore within radius
                            if (distanceFromBase > radius) continue;

                            // Only add unvisited valid base blocks (farmland or soul sand) to queue
                            if (!visited.contains(neighbor) && isValidBaseBlock(neighbor.getType())) {
                                visited.add(neighbor);
                                queue.add(neighbor);
                            }
                        }
                    }
                }
            }

            // Check if any available spots found
            if (availableSpots.isEmpty()) {
                plugin.debug("Cannot plant - no valid farmland/soul sand found within radius " + radius);
                return;
            }

            // Sort spots by distance (closest first)
            availableSpots.sort(Comparator.comparingDouble(spot -> spot.distance));

            // List.sort is stable, so spots at equal distance keep their search order.
            plugin.debug("Found " + availableSpots.size() + " available farmland spots");

            // Get the crop material
            Material cropMaterial = seedToCrop.get(seedMaterial);
            if (cropMaterial == null) {
                plugin.debug("No crop material found for seed: " + seedMaterial.name());
                return;
            }

            // Plant as many seeds as we have, up to available spots
            int plantsToPlace = Math.min(seedCount, availableSpots.size());
            // Example: a stack of 5 with 3 spots plants 3 crops and leaves 2 seeds.
            int plantsPlaced = 0;

            // Place crops starting from closest
            for (int i = 0; i < plantsToPlace; i++) {
                FarmlandSpot spot = availableSpots.get(i);
                spot.plantBlock.setType(cropMaterial);

                // Set age to 0 (new plant)
                if (spot.plantBlock.getBlockData() instanceof Ageable) {
                    // Age is set to 0 explicitly, so every placed crop starts at its first growth
                    // stage.
                    Ageable ageable = (Ageable) spot.plantBlock.getBlockData();
                    ageable.setAge(0);
                    spot.plantBlock.setBlockData(ageable);
                }

                // Play effects at planting location
                playPlantEffects(spot.plantBlock.getLocation());
                plantsPlaced++;

                plugin.debug("Planted " + cropMaterial.name() + " at distance " + String.format("%.2f", spot.distance) + " blocks");
            }

            plugin.debug("Successfully planted " + plantsPlaced + " crops");

            // Handle item removal/reduction
            if (plugin.shouldRemoveItemAfterPlant()) {
                // When removal is off, the item keeps its full count even though crops were
                // placed.
                int remainingSeeds = seedCount - plantsPlaced;

                if (remainingSeeds > 0) {
                    // Reduce the stack
                    itemStack.setAmount(remainingSeeds);
                    // Writes the changed stack back to the entity.
                    item.setItemStack(itemStack);
                    plugin.debug("Reduced seed stack to " + remainingSeeds);
                } else {
                    // Remove the item entirely
                    item.remove();
                    plugin.debug("Removed seed item from ground");
                }
            }
        }

        /**
         * Check if a material is a valid block for planting on
         */
        private boolean isValidBaseBlock(Material material) {
            // Nether wart is accepted only on soul sand or soul soil. Every other seed needs
            // farmland.
            if (seedMaterial == Material.NETHER_WART) {
                return material == Material.SOUL_SAND || material == Material.SOUL_SOIL;
            }
            return material == Material.FARMLAND;
        }

        /**
         * Helper class to store farmland spot information
         */
        private static class FarmlandSpot {
            Block farmlandBlock;
            Block plantBlock;
            double distance;

            FarmlandSpot(Block farmlandBlock, Block plantBlock, double distance) {
                this.farmlandBlock = farmlandBlock;
                this.plantBlock = plantBlock;
                this.distance = distance;
            }
        }

        private void playPlantEffects(Location location) {
            if (location.getWorld() == null) return;

            if (plugin.shouldPlayParticles()) {
                // The 0.5 offset centres the particles in the planted block.
                location.getWorld().spawnParticle(
                    Particle.HAPPY_VILLAGER,
                    location.clone().add(0.5, 0.5, 0.5),
                    10,
                    0.3, 0.3, 0.3,
                    0.01
                );
            }

            if (plugin.shouldPlaySounds()) {
                location.getWorld().playSound(
                    location,
                    Sound.ITEM_CROP_PLANT,
                    1.0f,
                    1.0f
                );
            }
        }
    }
}
