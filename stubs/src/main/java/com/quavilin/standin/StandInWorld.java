// Stand-in for a server world: blocks by position, air where none was set, and the item entities that fall in it.
package com.quavilin.standin;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;

final class StandInWorld implements World {
    final Map<StandInBlock, Material> types = new HashMap<>();
    final Map<StandInBlock, Integer> ages = new HashMap<>();
    final List<StandInItem> items = new ArrayList<>();
    private final String name;
    private final PrintStream out;

    StandInWorld(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        out.println("particle " + particle + " x" + count + " at " + location);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        out.println("sound " + sound + " at " + location);
    }

    /** Where an item comes to rest on the block, above its base, or 0 where items fall through it. */
    double height(int x, int y, int z) {
        Material type = getBlockAt(x, y, z).getType();
        if (type == Material.FARMLAND) {
            return 15 / 16.0;
        } else if (type == Material.SOUL_SAND) {
            return 14 / 16.0;
        }
        return type.isAir() || StandInBlock.CROPS.contains(type) ? 0 : 1;
    }

    void tick() {
        items.removeIf(StandInItem::isDead);
        items.forEach(StandInItem::fall);
    }
}
