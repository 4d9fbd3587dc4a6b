/*
 * Stand-in for Bukkit's Material: the old names the plug-in asks for and a few item materials.
 */
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, COBBLESTONE, COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, APPLE, BREAD,
    BEDROCK, SKULL_ITEM, STAINED_GLASS_PANE;

    public int getMaxStackSize() {
        return 64;
    }
}
