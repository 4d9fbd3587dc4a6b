/*
 * Sets up the plugin when the server enables it. It copies the bundled config.yml and data.yml
 * into the data folder when they are missing, loads them through ConfigUtil, and then checks that
 * the YukiNoaAPI scheduler class can be found. If that check fails the plugin disables itself and
 * returns. Otherwise it registers the DailyStore command, the event listener, a repeating
 * DailyResetTask and bStats metrics.
 */
package pers.tany.dailystore;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

import pers.tany.dailystore.bstats.Metrics;
import pers.tany.dailystore.command.Commands;
import pers.tany.dailystore.listenevent.Events;
import pers.tany.dailystore.task.DailyResetTask;
import pers.tany.dailystore.util.ConfigUtil;
import pers.tany.dailystore.util.Lang;
import pers.tany.yukinoaapi.interfacepart.scheduler.IScheduler;

public class Main extends JavaPlugin {
	/**
	 * Holds this instance from the start of onEnable onward, and is passed to the scheduler call;
	 * it is null before enable.
	 */
	public static Plugin plugin;

	@Override
	public void onEnable() {
		plugin = this;
		// saveResource with false does not overwrite, and the exists check means it only runs on
		// first start or after the file was deleted.
		File config = new File(this.getDataFolder(), "config.yml");
		if (!config.exists()) {
			this.saveResource("config.yml", false);
		}
		File data = new File(this.getDataFolder(), "data.yml");
		if (!data.exists()) {
			this.saveResource("data.yml", false);
		}
		ConfigUtil.load();
		// Checked before any command, listener or timer is registered, so a missing dependency
		// leaves nothing running.
		if (!hasScheduler()) {
			Bukkit.getConsoleSender().sendMessage(Lang.t("§f[§bDailyStore§f]§c需要 YukiNoaAPI 3.6.0 及以上版本，插件已停用",
					"§f[§bDailyStore§f]§cDailyStore requires YukiNoaAPI 3.6.0 or later and has been disabled."));
			this.getServer().getPluginManager().disablePlugin(this);
			return;
		}
		Bukkit.getConsoleSender().sendMessage(Lang.t("§f[§bDailyStore§f]§a插件已加载", "§f[§bDailyStore§f]§aPlugin enabled."));
		this.getCommand("DailyStore").setExecutor(new Commands());
		this.getServer().getPluginManager().registerEvents(new Events(), this);
		DailyResetTask dailyResetTask = new DailyResetTask();
		// Delay and period are in ticks, so 1200 is about one minute at the normal 20 ticks per
		// second; the same DailyResetTask instance runs each time.
		IScheduler.runGlobalTimer(plugin, task -> {
            dailyResetTask.run();
        }, 1200L, 1200L);
		int pluginId = 35546;
		new Metrics(this, pluginId);
	}

	/**
	 * Returns false when Class.forName cannot find the class, so onEnable stops before it reaches
	 * the IScheduler call.
	 */
	private static boolean hasScheduler() {
		try {
			Class.forName("pers.tany.yukinoaapi.interfacepart.scheduler.IScheduler");
			return true;
		} catch (ClassNotFoundException ignored) {
			return false;
		}
	}

	@Override
	public void onDisable() {
		Bukkit.getConsoleSender().sendMessage(Lang.t("§f[§bDailyStore§f]§c插件已卸载", "§f[§bDailyStore§f]§cPlugin disabled."));
	}
}
