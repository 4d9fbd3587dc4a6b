/*
 * Stand-in for Vault's Economy API: the balance calls the plug-in makes. The stand-in server
 * registers an implementation of it in its services manager, as Vault with an economy plugin does.
 */
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

    EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
