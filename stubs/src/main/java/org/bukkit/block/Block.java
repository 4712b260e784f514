// Stand-in for Paper's API.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public interface Block {
    Material getType();

    int getY();

    Block getRelative(int modX, int modY, int modZ);

    Location getLocation();

    void setType(Material type);

    BlockData getBlockData();

    void setBlockData(BlockData data);
}
