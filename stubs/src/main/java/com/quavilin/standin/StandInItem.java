// Stand-in for an item entity: falls each tick until it rests on the top of the block under it.
package com.quavilin.standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

final class StandInItem implements Item {
    private final StandInWorld world;
    private final double x;
    private final double z;
    private double y;
    private double velocity;
    private ItemStack stack;
    private boolean onGround;
    private boolean dead;

    StandInItem(StandInWorld world, double x, double y, double z, ItemStack stack) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.stack = stack;
    }

    /** One tick of gravity and drag; stops on the first top that the fall passes. */
    void fall() {
        // Once landed, an item here stays put even if the block under it is removed, unlike a
        // server entity, which would fall again.
        if (onGround) {
            return;
        }
        velocity = (velocity - 0.04) * 0.98;
        double next = y + velocity;
        for (int blockY = (int) Math.floor(y); blockY >= Math.floor(next); blockY--) {
            double height = world.height((int) Math.floor(x), blockY, (int) Math.floor(z));
            if (height > 0 && blockY + height <= y && blockY + height >= next) {
                y = blockY + height;
                onGround = true;
                return;
            }
        }
        y = next;
    }

    @Override
    public ItemStack getItemStack() {
        return stack.clone();
    }

    @Override
    public void setItemStack(ItemStack stack) {
        this.stack = stack.clone();
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public boolean isValid() {
        return !dead;
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public boolean isOnGround() {
        return onGround;
    }

    @Override
    public void remove() {
        dead = true;
    }

    @Override
    public String toString() {
        return world.getName() + " " + x + " " + y + " " + z + " " + stack.getType() + " x" + stack.getAmount() + (onGround ? " on ground" : " falling");
    }
}
