/*
 * Stand-in for Bukkit's InventoryHolder: what an inventory belongs to.
 */
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
