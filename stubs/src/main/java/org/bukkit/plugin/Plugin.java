// Stand-in for Paper's API: only the members that CropPlant and the stand-in server use.
package org.bukkit.plugin;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEventOwner;
import org.bukkit.Server;

public interface Plugin extends LifecycleEventOwner {
    Server getServer();
}
