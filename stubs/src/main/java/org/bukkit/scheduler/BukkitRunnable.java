// Stand-in for Paper's API.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this, delay, period);
        return task;
    }

    /**
     * Unscheduled, this throws NullPointerException, not Bukkit's IllegalStateException.
     */
    public void cancel() {
        task.cancel();
    }
}
