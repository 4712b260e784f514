// Stand-in for Paper's API.
package org.bukkit.plugin;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEventOwner;
import org.bukkit.Server;

public interface Plugin extends LifecycleEventOwner {
    Server getServer();
}
