/*
 * Builds one player's shop window. It is a framed grid of chests rows: the top row shows a
 * configured player skull, the bottom row shows a gold ingot labelled with the player's balance,
 * and the inner slots list today's items from the data config. All the work happens in the
 * constructor. As it fills each item slot, it records which raw entry string sits there in
 * itemLocation, so a caller can map a slot back to its item. The class is its own InventoryHolder,
 * so the created inventory refers back to this object.
 */
package pers.tany.dailystore.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

import pers.tany.dailystore.util.BasicLibrary;
import pers.tany.dailystore.util.CommonlyUtil;
import pers.tany.dailystore.util.ConfigUtil;
import pers.tany.dailystore.util.EconomyHook;
import pers.tany.dailystore.util.Lang;

public class ShopInterface implements InventoryHolder {

    Inventory inventory;
    Player player;
    /**
     * Maps each filled item slot index to the raw TodayItem entry string shown there. Frame slots
     * and empty slots get no key.
     */
    HashMap<Integer, String> itemLocation = new HashMap<>();

    /**
     * 构造函数，用于创建商店界面, 并将其与玩家关联
     *
     * @param player 玩家对象，表示购买或查看商品的玩家
     */
    public ShopInterface(Player player) {
        // Number of content rows. Two more rows are added for the top and bottom frame, so a size
        // of 3 gives 5 rows, or 45 slots.
        int size = ConfigUtil.rows("ShopSize");

        // 创建一个商店界面，标题为 "ShopTitle" 配置项的值
        Inventory inventory = Bukkit.createInventory(this, (size + 2) * 9,
                ChatColor.translateAlternateColorCodes('&', ConfigUtil.message.getString("ShopTitle")));

        ItemStack skull, gold;
        try {
            // Damage value 3 picks the player-head variant of the legacy skull item. If that
            // material name does not exist, valueOf throws and the catch retries with the LEGACY_
            // names.
            skull = new ItemStack(Material.valueOf("SKULL_ITEM"), 1, (short)3);
            gold = new ItemStack(Material.valueOf("GOLD_INGOT"));
        } catch (Exception e) {
            // 新版本中旧材质名带 LEGACY_ 前缀
            skull = new ItemStack(Material.valueOf("LEGACY_SKULL_ITEM"), 1, (short)3);
            gold = new ItemStack(Material.valueOf("LEGACY_GOLD_INGOT"));
        }
        SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
        skullMeta.setOwner(ConfigUtil.config.getString("PlayerSkull"));
        skullMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', ConfigUtil.message.getString("SkullName")));
        ItemMeta goldMeta = gold.getItemMeta();
        goldMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&',
                ConfigUtil.message.getString("MoneyName").replace("[money]", balance(player))));
        // 设置描述
        ArrayList<String> lore = new ArrayList<>();
        // The lore list is one scratch buffer reused for every item. It is cleared after each
        // setLore so the next item starts without leftover lines.
        lore.addAll(CommonlyUtil.listReplace(ConfigUtil.message.getStringList("SkullLore"), "&", "§"));
        skullMeta.setLore(lore);
        lore.clear();
        skull.setItemMeta(skullMeta);
        gold.setItemMeta(goldMeta);

        // 为界面加上边框
        for (int i = 0; i <= 4; i++) {
            if (i != 4) {
                // Each pass picks a random pane from the stainedglass list by index, so the frame
                // colours vary between openings.
                ItemStack stainedGlass = BasicLibrary.stainedglass.get(CommonlyUtil.randomNumber(0,15));
                ItemMeta individualMeta = stainedGlass.getItemMeta();
                individualMeta.setDisplayName(Lang.shopFrameName());
                lore.addAll(CommonlyUtil.listReplace(ConfigUtil.message.getStringList("ShopLore"), "&", "§"));
                individualMeta.setLore(lore);
                lore.clear();
                stainedGlass.setItemMeta(individualMeta);

                // 将玻璃边框设置到首行和末行的对称位置
                inventory.setItem(i, stainedGlass);
                inventory.setItem((size + 1) * 9 + i, stainedGlass);
                inventory.setItem(8 - i, stainedGlass);
                inventory.setItem((size + 1) * 9 + 8 - i, stainedGlass);
            } else {
                inventory.setItem(i, skull);
                inventory.setItem((size + 1) * 9 + i, gold);
            }
        }
        // Side frame: in each content row, 9 + 9i is the left column and 17 + 9i the right. With a
        // size of 3 that gives 9/17, 18/26 and 27/35.
        for (int i = 0; i < size; i++) {
            ItemStack stainedGlass = BasicLibrary.stainedglass.get(CommonlyUtil.randomNumber(0,15));
            ItemMeta individualMeta = stainedGlass.getItemMeta();
            individualMeta.setDisplayName(Lang.shopFrameName());
            lore.addAll(CommonlyUtil.listReplace(ConfigUtil.message.getStringList("ShopLore"), "&", "§"));
            individualMeta.setLore(lore);
            lore.clear();
            stainedGlass.setItemMeta(individualMeta);

            inventory.setItem(9 + 9 * i, stainedGlass);
            inventory.setItem(17 + 9 * i, stainedGlass);
        }

        // 从配置文件中读取每日商店物品数据
        int location = 10;
        List<String> itemInfoList = ConfigUtil.data.getStringList("TodayItem");
        for (String i : itemInfoList) {
            // Listing stops once location reaches the last slot of the last content row, which is
            // a right-frame slot; with a size of 3 this is 35. Entries past that point are not
            // shown.
            if (location >= (size + 1) * 9 - 1) {
                break;
            }
            // 分割商品信息字符串，提取出物品的各个属性
            String[] itemInfo = i.split(":");
            String id = itemInfo[0];
            String itemData = itemInfo[1];
            String level = itemInfo[2];
            double money = CommonlyUtil.parseMoney(itemInfo[3]);
            // Remaining stock for this player is the configured limit minus what they have already
            // bought, taken from PlayerBuyInfo.<name>.<id>. For example, a limit of 5 with 2
            // bought shows 3.
            int number = Integer.parseInt(itemInfo[4]) -
                    ConfigUtil.data.getInt("PlayerBuyInfo." + player.getName() + "." + id);
            int allNumber = Integer.parseInt(itemInfo[5]);

            // 记录槽位对应的商品信息
            itemLocation.put(location, i);

            ItemStack itemStack = CommonlyUtil.displayItem(id, itemData);
            ItemMeta itemMeta = itemStack.getItemMeta();

            // 获取物品原本的Lore，并将其添加到lore列表中
            if (itemMeta.hasLore()) {
                lore.addAll(itemMeta.getLore());
            }

            List<String> itemMessage = ConfigUtil.message.getStringList("ShopItemLore");
            itemMessage = CommonlyUtil.listReplace(itemMessage, "[money]", String.format("%.2f", money));
            itemMessage = CommonlyUtil.listReplace(itemMessage, "[level]", level);
            // A limit or stock of 99999999 or more is shown as the unlimited text instead of the
            // number; the limit is read before this player's purchases are taken off.
            if (Integer.parseInt(itemInfo[4]) >= 99999999) {
                itemMessage = CommonlyUtil.listReplace(itemMessage, "[number]", Lang.unlimited());
            } else {
                itemMessage = CommonlyUtil.listReplace(itemMessage, "[number]", number + "");
            }
            if (allNumber >= 99999999) {
                itemMessage = CommonlyUtil.listReplace(itemMessage, "[allNumber]", Lang.unlimited());
            } else {
                itemMessage = CommonlyUtil.listReplace(itemMessage, "[allNumber]", allNumber + "");
            }

            // Colour codes are converted last, so codes that arrive through the substituted values
            // are converted too.
            itemMessage = CommonlyUtil.listReplace(itemMessage, "&", "§");
            lore.addAll(itemMessage);

            itemMeta.setLore(lore);
            itemStack.setItemMeta(itemMeta);
            lore.clear();

            inventory.setItem(location, itemStack);

            // 跳过右侧边框和下一行的左侧边框
            if (++location == 17 || location == 26 || location == 35) {
                location += 2;
            }
        }

        this.inventory = inventory;
        this.player = player;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * 获取商店界面相关联的玩家
     * @return 与此方法相关联的玩家对象
     */
    public Player getPlayer() {
        return player;
    }

    public HashMap<Integer, String> getItemLocation() {
        return itemLocation;
    }

    /**
     * 获取指定玩家的账户余额
     *
     * @param player 玩家对象，用于获取账户信息
     * @return 返回玩家的账户余额，如果经济系统不可用则返回"-"
     */
    private static String balance(Player player) {
        Economy economy = EconomyHook.get();
        // With no economy hook the label shows "-". Otherwise the balance is shown with two
        // decimals, so 12.5 becomes "12.50".
        return economy == null ? "-" : String.format("%.2f", economy.getBalance(player));
    }

}
