// Stand-in for Paper's API: only the members that CropPlant and the stand-in server use.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);

    String getName();
}
