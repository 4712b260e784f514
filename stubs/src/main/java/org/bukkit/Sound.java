// Stand-in for Paper's API.
package org.bukkit;

public enum Sound {
    ITEM_CROP_PLANT
}
