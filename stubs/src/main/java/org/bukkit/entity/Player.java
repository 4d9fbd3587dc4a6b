/*
 * Stand-in for a Bukkit Player: a named, joined player with 36 inventory slots and at most one
 * open inventory. What the player would see is printed through the server.
 */
package org.bukkit.entity;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender, OfflinePlayer, InventoryHolder {
    private final Server server;
    private final String name;
    private final PlayerInventory inventory;
    /** The crafting grid a player sees with nothing else open; it belongs to no holder. */
    private final Inventory crafting = new Inventory(null, 5, "Crafting");
    private Inventory open;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        this.inventory = new PlayerInventory(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public boolean isOp() {
        return server.isOp(name);
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(this, permission);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        // The held item is always slot 0 here, not Bukkit's selected hotbar slot.
        return inventory.getItemInHand();
    }

    public World getWorld() {
        return server.getWorld();
    }

    public Location getLocation() {
        // The location is always this one point in the server's world, while Bukkit gives the
        // player's actual position.
        return new Location(getWorld(), 0.5, 64, 0.5);
    }

    public InventoryView getOpenInventory() {
        return new InventoryView(open != null ? open : crafting, this);
    }

    /**
     * No inventory open or close event is fired here, unlike Bukkit.
     */
    public InventoryView openInventory(Inventory inventory) {
        open = inventory;
        server.print("[" + name + "] opened " + ChatColor.stripColor(inventory.getTitle()));
        return getOpenInventory();
    }

    public void closeInventory() {
        if (open != null)
            server.print("[" + name + "] closed " + ChatColor.stripColor(open.getTitle()));
        open = null;
    }
}
