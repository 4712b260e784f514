// Stand-in for Paper's API: only the members that CropPlant and the stand-in server use.
package io.papermc.paper.command.brigadier;

import org.bukkit.command.CommandSender;

public interface CommandSourceStack {
    CommandSender getSender();
}
