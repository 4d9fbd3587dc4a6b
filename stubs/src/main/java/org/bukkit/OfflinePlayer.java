/*
 * Stand-in for Bukkit's OfflinePlayer, the account that Vault's economy is keyed by.
 */
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
