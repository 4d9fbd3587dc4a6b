/*
 * Stand-in for Bukkit's PlayerInventory: the 36 main slots, 0-8 the hotbar, slot 0 held.
 */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class PlayerInventory extends Inventory {
    public PlayerInventory(Player player) {
        super(player, 36, player.getName());
    }

    /** The held stack itself, or air when the hand is empty. */
    public ItemStack getItemInHand() {
        ItemStack item = getItem(0);
        return item == null ? new ItemStack(Material.AIR) : item;
    }
}
