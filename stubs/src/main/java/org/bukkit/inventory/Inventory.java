/*
 * Stand-in for a Bukkit Inventory: numbered slots, each empty (null) or holding its own copy of a
 * stack, a holder and a title.
 */
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    /** Stores a copy, as a server does; null, air or no amount empties the slot. */
    public void setItem(int index, ItemStack item) {
        items[index] = empty(item) ? null : item.clone();
    }

    /**
     * Fills similar stacks up to the stack size, then empty slots, lowest index first. Returns
     * what did not fit, keyed by the argument's index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int a = 0; a < add.length; a++) {
            if (empty(add[a]))
                continue;
            ItemStack rest = add[a].clone();
            int max = rest.getType().getMaxStackSize();
            for (int i = 0; i < items.length && rest.getAmount() > 0; i++) {
                if (items[i] != null && items[i].isSimilar(rest) && items[i].getAmount() < max) {
                    int moved = Math.min(max - items[i].getAmount(), rest.getAmount());
                    items[i].setAmount(items[i].getAmount() + moved);
                    rest.setAmount(rest.getAmount() - moved);
                }
            }
            for (int i = 0; i < items.length && rest.getAmount() > 0; i++) {
                if (items[i] == null) {
                    int moved = Math.min(max, rest.getAmount());
                    items[i] = rest.clone();
                    items[i].setAmount(moved);
                    rest.setAmount(rest.getAmount() - moved);
                }
            }
            if (rest.getAmount() > 0)
                leftover.put(a, rest);
        }
        return leftover;
    }

    private static boolean empty(ItemStack item) {
        return item == null || item.getType() == org.bukkit.Material.AIR || item.getAmount() <= 0;
    }
}
