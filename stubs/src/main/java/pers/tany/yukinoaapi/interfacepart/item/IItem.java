/*
 * Stand-in for YukiNoaAPI's IItem, written from the plug-in's calls.
 */
package pers.tany.yukinoaapi.interfacepart.item;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public interface IItem {
    /** Null, air or no amount. */
    static boolean isEmpty(ItemStack item) {
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
    }
}
