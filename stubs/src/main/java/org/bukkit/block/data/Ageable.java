// Stand-in for Paper's API: only the members that CropPlant and the stand-in server use.
package org.bukkit.block.data;

public interface Ageable extends BlockData {
    int getAge();

    void setAge(int age);
}
