// Stand-in for Paper's API: only the members that CropPlant and the stand-in server use.
package org.bukkit.event;

public interface Listener {
}
