// Stand-in for Paper's API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public interface Item {
    ItemStack getItemStack();

    void setItemStack(ItemStack stack);

    Location getLocation();

    World getWorld();

    boolean isValid();

    boolean isDead();

    boolean isOnGround();

    void remove();
}
