/*
 * Shared GUI items: the 16 stained-glass panes by colour value 0 to 15. Each get builds a new pane,
 * so a GUI may rename the one it takes.
 */
package pers.tany.dailystore.util;

import java.util.AbstractList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class BasicLibrary {

    public static final List<ItemStack> stainedglass = new AbstractList<ItemStack>() {
        @Override
        public ItemStack get(int color) {
            if (color < 0 || color >= size())
                throw new IndexOutOfBoundsException(color);
            try {
                return new ItemStack(Material.valueOf("STAINED_GLASS_PANE"), 1, (short) color);
            } catch (Exception e) {
                // 新版本中旧材质名带 LEGACY_ 前缀
                return new ItemStack(Material.valueOf("LEGACY_STAINED_GLASS_PANE"), 1, (short) color);
            }
        }

        @Override
        public int size() {
            return 16;
        }
    };
}
