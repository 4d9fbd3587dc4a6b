/*
 * Item helpers for the buy-back shop: emptiness, and counting and taking items similar to a
 * listing's item from the 36 main inventory slots (0 to 35).
 */
package pers.tany.dailystore.util;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pers.tany.yukinoaapi.interfacepart.item.IItem;

public class ItemUtil {

    public static boolean isEmpty(ItemStack item) {
        return IItem.isEmpty(item);
    }

    public static int countMainInventory(Inventory inventory, ItemStack item) {
        int count = 0;
        for (int slot = 0; slot <= 35; slot++) {
            ItemStack i = inventory.getItem(slot);
            if (!isEmpty(i) && i.isSimilar(item))
                count += i.getAmount();
        }
        return count;
    }

    /** 从主背包取走 amount 个相同物品，调用前已确认数量足够。 **/
    public static void takeMainInventory(Inventory inventory, ItemStack item, int amount) {
        for (int slot = 0; slot <= 35 && amount > 0; slot++) {
            ItemStack i = inventory.getItem(slot);
            if (isEmpty(i) || !i.isSimilar(item))
                continue;
            int taken = Math.min(amount, i.getAmount());
            amount -= taken;
            i.setAmount(i.getAmount() - taken);
            inventory.setItem(slot, i.getAmount() > 0 ? i : null);
        }
    }
}
