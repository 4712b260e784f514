// Stand-in for Paper's API: only the members that CropPlant and the stand-in server use.
package org.bukkit;

public enum Particle {
    HAPPY_VILLAGER
}
