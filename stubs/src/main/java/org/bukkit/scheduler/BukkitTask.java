/*
 * Stand-in for Bukkit's BukkitTask: one scheduled task of a plugin.
 */
package org.bukkit.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

/**
 * Bukkit's BukkitTask is an interface, also with getTaskId and isSync.
 */
public class BukkitTask {
    final Plugin owner;
    final Consumer<BukkitTask> work;
    final long period;
    long nextRun;
    private boolean cancelled;

    BukkitTask(Plugin owner, Consumer<BukkitTask> work, long nextRun, long period) {
        this.owner = owner;
        this.work = work;
        this.nextRun = nextRun;
        this.period = period;
    }

    public Plugin getOwner() {
        return owner;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
