// Stand-in for Paper's API: only the members that CropPlant and the stand-in server use.
package org.bukkit;

public enum Material {
    AIR, CAVE_AIR, VOID_AIR, DIRT, FARMLAND, SOUL_SAND, SOUL_SOIL,
    WHEAT_SEEDS, WHEAT, BEETROOT_SEEDS, BEETROOTS, CARROT, CARROTS, POTATO, POTATOES,
    MELON_SEEDS, MELON_STEM, PUMPKIN_SEEDS, PUMPKIN_STEM, TORCHFLOWER_SEEDS, TORCHFLOWER_CROP,
    PITCHER_POD, PITCHER_CROP, NETHER_WART;

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }
}
