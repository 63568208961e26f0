package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Bukkit API: a task that the server runs on its ticks until cancel(). */
public abstract class BukkitRunnable implements Runnable {
    private boolean cancelled;
    private long wait;

    public void cancel() {
        cancelled = true;
    }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        wait = delay;
        Bukkit.getServer().tasks.add(() -> {
            if (!cancelled && wait-- <= 0) {
                run();
                wait = period - 1;
            }
            return !cancelled;
        });
    }
}
