/*
 * Returns the economy provider found in the server's services manager, or null when none is
 * registered or the Vault classes are absent.
 */
package pers.tany.dailystore.util;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

import pers.tany.dailystore.Main;

/** 每次调用时从服务管理器获取经济服务，找不到时只警告一次。 **/
public final class EconomyHook {

    private EconomyHook() {}

    private static boolean missingReported;

    public static Economy get() {
        try {
            RegisteredServiceProvider<Economy> provider =
                    Bukkit.getServicesManager().getRegistration(Economy.class);
            if (provider != null && provider.getProvider() != null) {
                // Clearing the flag lets the warning appear again if the provider later goes away.
                missingReported = false;
                return provider.getProvider();
            }
        } catch (NoClassDefFoundError ignored) {
            // Vault 不在场，按未安装处理。
        }
        if (!missingReported) {
            missingReported = true;
            Main.plugin.getLogger().warning(Lang.t("没有找到 Vault 或经济插件，商店暂时无法买卖", "Vault or an economy plugin was not found; buying and selling are unavailable."));
        }
        // Null means no provider was found on this call.
        return null;
    }

}
