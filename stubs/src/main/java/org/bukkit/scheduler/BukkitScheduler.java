/*
 * Stand-in for Bukkit's scheduler, an interface as in Bukkit (bStats calls it as one). Ticking is
 * the server's: tasks run on the server thread when tick() reaches them; delays and periods are
 * in ticks, a delay below one tick counts as one.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskTimer(Plugin plugin, Consumer<BukkitTask> task, long delay, long period);

    void cancelTasks(Plugin plugin);

    class Ticking implements BukkitScheduler {
        private final List<BukkitTask> tasks = new ArrayList<>();
        private long currentTick;

        @Override
        public synchronized BukkitTask runTask(Plugin plugin, Runnable task) {
            return schedule(plugin, t -> task.run(), 0, -1);
        }

        @Override
        public synchronized BukkitTask runTaskTimer(Plugin plugin, Consumer<BukkitTask> task, long delay, long period) {
            return schedule(plugin, task, delay, period);
        }

        private BukkitTask schedule(Plugin plugin, Consumer<BukkitTask> work, long delay, long period) {
            BukkitTask task = new BukkitTask(plugin, work, currentTick + Math.max(1, delay), period > 0 ? period : -1);
            tasks.add(task);
            return task;
        }

        /** Cancels every task of a plugin, as disabling it does. */
        @Override
        public synchronized void cancelTasks(Plugin plugin) {
            tasks.removeIf(t -> t.owner == plugin);
        }

        /** Advances one tick and runs the tasks that fall due; a task's exception is printed. */
        public void tick() {
            List<BukkitTask> due = new ArrayList<>();
            synchronized (this) {
                currentTick++;
                for (BukkitTask t : tasks)
                    if (t.nextRun <= currentTick)
                        due.add(t);
            }
            for (BukkitTask t : due) {
                if (!t.isCancelled()) {
                    try {
                        t.work.accept(t);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                synchronized (this) {
                    if (t.period > 0 && !t.isCancelled())
                        t.nextRun += t.period;
                    else
                        tasks.remove(t);
                }
            }
        }
    }
}
