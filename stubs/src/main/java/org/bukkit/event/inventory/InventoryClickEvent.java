/*
 * Stand-in for Bukkit's InventoryClickEvent: a click on one raw slot of a player's open view.
 * Raw slots count the top inventory first, then the player's main slots 9-35, then the hotbar 0-8.
 */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
    private final InventoryView view;
    private final int rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        this.view = view;
        this.rawSlot = rawSlot;
    }

    public Player getWhoClicked() {
        return view.getPlayer();
    }

    /** The top inventory of the view. */
    public Inventory getInventory() {
        return view.getTopInventory();
    }

    /** The inventory that holds the raw slot, or null when the slot lies outside the view. */
    public Inventory getClickedInventory() {
        int top = view.getTopInventory().getSize();
        if (rawSlot < 0 || rawSlot >= top + 36)
            return null;
        return rawSlot < top ? view.getTopInventory() : view.getBottomInventory();
    }

    /** The slot index inside the clicked inventory. */
    public int getSlot() {
        int top = view.getTopInventory().getSize();
        if (rawSlot < top)
            return rawSlot;
        int i = rawSlot - top;
        return i < 27 ? i + 9 : i - 27;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ItemStack getCurrentItem() {
        Inventory clicked = getClickedInventory();
        return clicked == null ? null : clicked.getItem(getSlot());
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
