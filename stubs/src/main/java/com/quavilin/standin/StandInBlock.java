// Stand-in for a server block: equal and hashed by world and position; its type and age live in the world.
package com.quavilin.standin;

import java.util.EnumSet;
import java.util.Set;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;

record StandInBlock(StandInWorld world, int x, int y, int z) implements Block {
    static final Set<Material> CROPS = EnumSet.of(Material.WHEAT, Material.BEETROOTS, Material.CARROTS, Material.POTATOES,
            Material.MELON_STEM, Material.PUMPKIN_STEM, Material.TORCHFLOWER_CROP, Material.PITCHER_CROP, Material.NETHER_WART);

    @Override
    public Material getType() {
        return world.types.getOrDefault(this, Material.AIR);
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public Block getRelative(int modX, int modY, int modZ) {
        return new StandInBlock(world, x + modX, y + modY, z + modZ);
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public void setType(Material type) {
        world.types.put(this, type);
        world.ages.remove(this);
    }

    @Override
    public BlockData getBlockData() {
        return CROPS.contains(getType()) ? new Age(world.ages.getOrDefault(this, 0)) : new BlockData() {
        };
    }

    /**
     * Only the age is kept here and the type is left as it was, whereas Bukkit's setBlockData
     * replaces the whole block, type included.
     */
    @Override
    public void setBlockData(BlockData data) {
        if (data instanceof Ageable ageable) {
            world.ages.put(this, ageable.getAge());
        }
    }

    private static final class Age implements Ageable {
        private int age;

        private Age(int age) {
            this.age = age;
        }

        @Override
        public int getAge() {
            return age;
        }

        @Override
        public void setAge(int age) {
            this.age = age;
        }
    }
}
