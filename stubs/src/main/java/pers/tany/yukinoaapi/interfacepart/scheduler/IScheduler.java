/*
 * Stand-in for YukiNoaAPI's IScheduler, written from the plug-in's calls: work handed to the
 * Bukkit scheduler. Without Folia there are no regions, so every thread owns every player.
 */
package pers.tany.yukinoaapi.interfacepart.scheduler;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public interface IScheduler {
    static boolean isFolia() {
        try {
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    static boolean isOwnedByCurrentRegion(Player player) {
        return !isFolia();
    }

    static BukkitTask runGlobal(Plugin plugin, Runnable task) {
        return Bukkit.getScheduler().runTask(plugin, task);
    }

    static BukkitTask runGlobalTimer(Plugin plugin, Consumer<BukkitTask> task, long delay, long period) {
        return Bukkit.getScheduler().runTaskTimer(plugin, task, delay, period);
    }

    static BukkitTask runAtEntity(Plugin plugin, Player player, Runnable task) {
        return Bukkit.getScheduler().runTask(plugin, task);
    }
}
