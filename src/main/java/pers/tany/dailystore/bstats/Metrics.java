/*
 * The plug-in's bStats metrics: bStats' own Bukkit class, which the jar shades and relocates under
 * this package.
 */
package pers.tany.dailystore.bstats;

import org.bukkit.plugin.Plugin;

public class Metrics extends org.bstats.bukkit.Metrics {
    public Metrics(Plugin plugin, int serviceId) {
        super(plugin, serviceId);
    }
}
