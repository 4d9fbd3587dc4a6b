/*
 * Handles inventory clicks for four plugin GUIs: two editor screens where operators delete
 * listings, a daily shop where players spend Vault money on items, and a buy-back shop where
 * players sell items for money. Each click runs while holding ConfigUtil.LOCK, is routed by the
 * holder type of the top inventory, and is cancelled so nothing can be dragged out. Shop handlers
 * map the clicked slot to a colon-separated listing string and check that it is still in today's
 * list. They then check stock and the player's limit and complete the economy transaction before
 * touching items, counters or the listing. Finally they save the data and reopen every open shop
 * so each slot map matches the updated strings.
 */
package pers.tany.dailystore.listenevent;

import java.util.List;
import java.util.Locale;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

import pers.tany.dailystore.Main;
import pers.tany.dailystore.gui.BuyListInterface;
import pers.tany.dailystore.gui.BuyShopInterface;
import pers.tany.dailystore.gui.ListInterface;
import pers.tany.dailystore.gui.ShopInterface;
import pers.tany.dailystore.util.CommonlyUtil;
import pers.tany.dailystore.util.ConfigUtil;
import pers.tany.dailystore.util.EconomyHook;
import pers.tany.dailystore.util.ItemUtil;
import pers.tany.dailystore.util.Lang;
import pers.tany.yukinoaapi.interfacepart.scheduler.IScheduler;

public class Events implements Listener {
    /**
     * Default texts passed to CommonlyUtil.message together with the message keys ItemLoadFailed,
     * EconomyFailed and ShopChanged.
     */
    private static final String ITEM_LOAD_FAILED = "&c该商品的物品数据无法读取，暂时不能交易，请联系管理员。";
    private static final String ECONOMY_FAILED = "&c经济系统处理失败，本次交易已取消。";
    private static final String SHOP_CHANGED = "&c商品信息已更新，请重新选择。";

    /**
     * Used when CommonlyUtil.readShopItem returns null: the player gets a chat notice and the
     * server log gets a warning naming the player and listing id, chosen through Lang.t from a
     * Chinese and an English text.
     */
    private static void rejectBrokenItem(Player player, String id) {
        player.sendMessage(CommonlyUtil.message("ItemLoadFailed", ITEM_LOAD_FAILED));
        Main.plugin.getLogger().warning(Lang.t(
                "玩家 " + player.getName() + " 交易商品 " + id + " 被拒绝：物品数据无法读取",
                "Rejected a trade of listing " + id + " by " + player.getName()
                        + ": the item data could not be read."));
    }

    // 商店交互操作
    @EventHandler
    public void onInventoryClick(InventoryClickEvent evt) {
        // The whole read, check, modify and save sequence on ConfigUtil.data for one click happens
        // inside this block, so another click that locks the same object cannot see a half-updated
        // listing or limit counter.
        synchronized (ConfigUtil.LOCK) {
            handleClick(evt);
        }
    }

    private void handleClick(InventoryClickEvent evt) {
        // 排除空值
        if (evt.getWhoClicked() instanceof Player && evt.getClickedInventory() != null) {
            // 获取顶部界面属主
            if (evt.getInventory().getHolder() == null) return;
            InventoryHolder inventoryHolder = evt.getInventory().getHolder();

            // 若是商店编辑界面
            if (inventoryHolder instanceof ListInterface) {
                handleListInterfaceClick(evt);

                // 若是收购商品编辑界面
            } else if (inventoryHolder instanceof BuyListInterface) {
                handleBuyListInterfaceClick(evt);

                // 若是商店购买界面
            } else if (inventoryHolder instanceof ShopInterface) {
                handleShopInterfaceClick(evt);

                // 若是商店收购界面
            } else if (inventoryHolder instanceof BuyShopInterface) {
                handleBuyShopInterfaceClick(evt);
            }
        }
    }

    // 商品编辑界面相关
    private void handleListInterfaceClick(InventoryClickEvent evt) {
        // 判断是玩家
        Player player = (Player) evt.getWhoClicked();

        // 获取商店编辑界面信息
        ListInterface listInterface = (ListInterface) evt.getInventory().getHolder();
        // The page is only used to build the neighbouring page on the page buttons; the decrement
        // and increment below pass page-1 or page+1 to a new ListInterface.
        int page = listInterface.getPage();

        // 取消点击
        evt.setCancelled(true);

        // 跳出空气
        if (evt.getClickedInventory().getHolder() instanceof ListInterface && !ItemUtil.isEmpty(evt.getCurrentItem())) {

            // 若是介绍界面
            if (evt.getCurrentItem().hasItemMeta() && evt.getCurrentItem().getItemMeta().hasDisplayName()) {
                // The intro item returns before the operator check, so clicking it never deletes a
                // listing.
                if (evt.getCurrentItem().getItemMeta().getDisplayName().equals(Lang.introName())) return;

                // 若是上一页
                if (evt.getCurrentItem().getItemMeta().getDisplayName().equals(Lang.previousPageName())) {
                    Inventory inventory = new ListInterface(player, --page).getInventory();
                    player.openInventory(inventory);
                    return;
                }

                // 若是下一页
                if (evt.getCurrentItem().getItemMeta().getDisplayName().equals(Lang.nextPageName())) {
                    Inventory inventory = new ListInterface(player, ++page).getInventory();
                    player.openInventory(inventory);
                    return;
                }
            }

            // 判断玩家类型
            if (player.isOp()) {
                // 计算物品记录槽位
                int slot = evt.getRawSlot();
                // 获取物品id
                String id = listInterface.getItemLocation().get(slot);
                // getItemLocation maps raw slots to listing ids; slots holding buttons or frames
                // have no entry and end the click here.
                if (id == null) return;

                // 删除对应的物品id
                List<String> itemList = ConfigUtil.data.getStringList("ShopItem");
                // Entries in ShopItem begin with the id before the first colon; every entry with
                // that id is removed, duplicates included.
                itemList.removeIf(itemInfo -> itemInfo.split(":")[0].equals(id));
                ConfigUtil.data.set("ShopItem", itemList);
                CommonlyUtil.saveConfig(Main.plugin, ConfigUtil.data, "data", false);

                // 提示信息
                player.sendMessage(Lang.t("§a删除成功", "§aItem removed."));

                // 刷新编辑界面
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // Every online player whose top inventory is a ListInterface gets it rebuilt
                    // at the page they were on, so the deleted listing vanishes from all open
                    // editors, not only the deleter's.
                    CommonlyUtil.atPlayer(p, () -> {
                        if (p.getOpenInventory().getTopInventory().getHolder() instanceof ListInterface) {
                            Inventory inventory = new ListInterface(p, ((ListInterface) p.getOpenInventory().getTopInventory().getHolder()).getPage()).getInventory();
                            p.openInventory(inventory);
                        }
                    });
                }
            }
        }
    }

    // 收购商品编辑界面相关
    private void handleBuyListInterfaceClick(InventoryClickEvent evt) {
        // 判断是玩家
        Player player = (Player) evt.getWhoClicked();

        // 获取收购商品编辑界面信息
        BuyListInterface buyListInterface = (BuyListInterface) evt.getInventory().getHolder();
        // Same paging scheme as the shop editor, applied to BuyListInterface.
        int page = buyListInterface.getPage();

        // 取消点击
        evt.setCancelled(true);

        // 跳出空气
        if (evt.getClickedInventory().getHolder() instanceof BuyListInterface && !ItemUtil.isEmpty(evt.getCurrentItem())) {

            // 若是介绍界面
            if (evt.getCurrentItem().hasItemMeta() && evt.getCurrentItem().getItemMeta().hasDisplayName()) {
                if (evt.getCurrentItem().getItemMeta().getDisplayName().equals(Lang.introName())) return;

                // 若是上一页
                if (evt.getCurrentItem().getItemMeta().getDisplayName().equals(Lang.previousPageName())) {
                    Inventory inventory = new BuyListInterface(player, --page).getInventory();
                    player.openInventory(inventory);
                    return;
                }

                // 若是下一页
                if (evt.getCurrentItem().getItemMeta().getDisplayName().equals(Lang.nextPageName())) {
                    Inventory inventory = new BuyListInterface(player, ++page).getInventory();
                    player.openInventory(inventory);
                    return;
                }
            }

            // 判断玩家类型
            if (player.isOp()) {
                // 计算物品记录槽位
                int slot = evt.getRawSlot();
                // 获取物品id
                String id = buyListInterface.getItemLocation().get(slot);
                // Raw slots without a buy-back listing return null and are ignored.
                if (id == null) return;

                // 删除对应的物品id
                List<String> itemList = ConfigUtil.data.getStringList("BuyShopItem");
                // BuyShopItem entries are also keyed by the text before the first colon; all
                // matches are dropped and the list is written back and saved.
                itemList.removeIf(itemInfo -> itemInfo.split(":")[0].equals(id));
                ConfigUtil.data.set("BuyShopItem", itemList);
                CommonlyUtil.saveConfig(Main.plugin, ConfigUtil.data, "data", false);

                // 提示信息
                player.sendMessage(Lang.t("§a删除成功", "§aItem removed."));

                // 刷新编辑界面
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // Reopens every open BuyListInterface at its own page so other operators do
                    // not keep a slot map that points at the removed id.
                    CommonlyUtil.atPlayer(p, () -> {
                        if (p.getOpenInventory().getTopInventory().getHolder() instanceof BuyListInterface) {
                            Inventory inventory = new BuyListInterface(p, ((BuyListInterface) p.getOpenInventory().getTopInventory().getHolder()).getPage()).getInventory();
                            p.openInventory(inventory);
                        }
                    });
                }
            }
        }
    }

    // 商品购买界面相关
    private void handleShopInterfaceClick(InventoryClickEvent evt) {
        // 判断点击的是玩家
        Player player = (Player) evt.getWhoClicked();

        // 获取购买界面信息
        ShopInterface shopInterface = (ShopInterface) evt.getInventory().getHolder();

        // 取消点击
        evt.setCancelled(true);

        // 跳出空气
        if (evt.getClickedInventory().getHolder() instanceof ShopInterface && !ItemUtil.isEmpty(evt.getCurrentItem())) {

            // 判断点击的是否是装饰物品
            if (evt.getCurrentItem().hasItemMeta() && evt.getCurrentItem().getItemMeta().hasDisplayName()) {
                // 若是提示头颅
                if (evt.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', ConfigUtil.message.getString("SkullName")))) {
                    // Decorative items are recognised by display name: the hint skull by exact
                    // match with SkullName, the money skull by a MoneyNames prefix, and the frame
                    // by Lang.shopFrameName.
                    return;
                }

                // 若是经济标识头颅
                if (evt.getCurrentItem().getItemMeta().getDisplayName().startsWith(ChatColor.translateAlternateColorCodes('&', ConfigUtil.message.getString("MoneyNames")))) {
                    return;
                }

                // 若是商店边框
                if (evt.getCurrentItem().getItemMeta().getDisplayName().equals(Lang.shopFrameName())) {
                    return;
                }
            }

            // 计算物品记录槽位
            int slot = evt.getRawSlot();
            // 获取对应的物品信息
            String info = shopInterface.getItemLocation().get(slot);
            // The slot map holds the full listing string, not just the id, so a slot without a
            // listing returns null here.
            if (info == null) return;

            // 判断缓存信息中是否有这个物品
            if (!ConfigUtil.data.getStringList("TodayItem").contains(info)) {
                // The string captured when this GUI was built must still equal an entry in
                // TodayItem. Any earlier purchase rewrites the entry's stock, so an old view is
                // rejected and all shops are reopened with current strings.
                player.sendMessage(CommonlyUtil.message("ShopChanged", SHOP_CHANGED));
                refreshShops(false);
                return;
            }

            // 获取物品信息
            String[] itemInfo = info.split(":");
            // Listing layout is id:itemData:level:price:perPlayerLimit:stock. For example,
            // "a1:d:2:10.50:3:20" for a player with PlayerBuyInfo.<name>.a1 = 1 gives number = 3 -
            // 1 = 2 and allNumber = 20.
            String id = itemInfo[0];
            String itemData = itemInfo[1];
            String level = itemInfo[2];
            double money = CommonlyUtil.parseMoney(itemInfo[3]);
            // getInt yields 0 when the player has no record yet, so a new buyer gets the full
            // limit; records are keyed by player name.
            int number = Integer.parseInt(itemInfo[4]) - ConfigUtil.data.getInt("PlayerBuyInfo." + player.getName() + "." + id);
            int allNumber = Integer.parseInt(itemInfo[5]);

            // 判断该物品的库存剩余
            if (allNumber <= 0) {
                // Stock is checked before the personal limit, so an empty listing always shows
                // NoAllNumber even to a player who has also reached the limit.
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', ConfigUtil.message.getString("NoAllNumber")));
                return;
            }

            // 判断该物品玩家限购
            if (number <= 0) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', ConfigUtil.message.getString("NoNumber")));
                return;
            }

            // 读取商品的物品数据，读取失败则拒绝交易
            ItemStack itemStack = CommonlyUtil.readShopItem(id, itemData);
            // The item is built before any money moves, so a listing whose data cannot be read
            // never charges the player.
            if (itemStack == null) {
                rejectBrokenItem(player, id);
                return;
            }

            // 在玩家消耗金币前确认经济系统可用
            Economy economy = EconomyHook.get();
            if (economy == null) {
                player.sendMessage(CommonlyUtil.message("EconomyFailed", ECONOMY_FAILED));
                return;
            }

            // 判断玩家金币是否足够
            if (economy.getBalance(player) < money) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', ConfigUtil.message.getString("NoSpendMoney")));
                return;
            }

            // 扣除前确认扣款成功；失败就不改库存和给物品
            if (!economy.withdrawPlayer(player, money).transactionSuccess()) {
                player.sendMessage(CommonlyUtil.message("EconomyFailed", ECONOMY_FAILED));
                return;
            }

            // 扣款确认成功后再修改限购数量
            if (number < 99999999) {
                // Counts of 99999999 or more are never incremented, so such a limit acts as
                // unlimited; with the example, PlayerBuyInfo.<name>.a1 goes from 1 to 2.
                ConfigUtil.data.set("PlayerBuyInfo." + player.getName() + "." + id,
                        ConfigUtil.data.getInt("PlayerBuyInfo." + player.getName() + "." + id) + 1);
            }
            // Stock at or above 99999999 is left as is; otherwise the entry is rebuilt with stock
            // minus one, e.g. "a1:d:2:10.50:3:19".
            if (allNumber < 99999999) {
                // Locale.ROOT keeps a dot as the decimal mark so parseMoney can read the price
                // back; the limit field is rewritten from the raw listing value, not from the
                // remaining number.
                String newInfo = id + ":" + itemData + ":" + level + ":" + String.format(Locale.ROOT, "%.2f", money) + ":" + Integer.parseInt(itemInfo[4]) + ":" + (allNumber - 1);
                List<String> list = ConfigUtil.data.getStringList("TodayItem");
                // indexOf cannot be -1 here because the contains check above ran under the same
                // lock; only the first equal entry is replaced.
                list.set(list.indexOf(info), newInfo);
                ConfigUtil.data.set("TodayItem", list);
            }

            // 给予新的物品
            CommonlyUtil.giveItem(player, itemStack);

            // 提示玩家
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', ConfigUtil.message.getString("Success")));

            // 保存本地数据
            CommonlyUtil.saveConfig(Main.plugin, ConfigUtil.data, "data", false);
            // Other viewers still hold the old listing string in their slot maps, so every open
            // ShopInterface is rebuilt after the save.
            refreshShops(false);
        }
    }

    // 收购商品界面相关
    private void handleBuyShopInterfaceClick(InventoryClickEvent evt) {
        // 判断点击的是玩家
        Player player = (Player) evt.getWhoClicked();

        // 获取收购界面信息
        BuyShopInterface buyShopInterface = (BuyShopInterface) evt.getInventory().getHolder();

        // 取消点击
        evt.setCancelled(true);

        // 跳出空气
        if (evt.getClickedInventory().getHolder() instanceof BuyShopInterface && !ItemUtil.isEmpty(evt.getCurrentItem())) {

            // 判断点击的是否是装饰物品
            if (evt.getCurrentItem().hasItemMeta() && evt.getCurrentItem().getItemMeta().hasDisplayName()) {
                // 若是提示头颅
                if (evt.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', ConfigUtil.message.getString("BuySkullName")))) {
                    // Same decoration filter as the sell shop, using BuySkullName and
                    // Lang.buyShopFrameName instead.
                    return;
                }

                // 若是经济标识头颅
                if (evt.getCurrentItem().getItemMeta().getDisplayName().startsWith(ChatColor.translateAlternateColorCodes('&', ConfigUtil.message.getString("MoneyNames")))) {
                    return;
                }

                // 若是商店边框
                if (evt.getCurrentItem().getItemMeta().getDisplayName().equals(Lang.buyShopFrameName())) {
                    return;
                }
            }

            // 计算物品记录槽位
            int slot = evt.getRawSlot();
            // 获取对应的物品信息
            String info = buyShopInterface.getItemLocation().get(slot);
            // Slots without a buy-back listing return null and are ignored.
            if (info == null) return;

            // 判断缓存信息中是否有这个物品
            if (!ConfigUtil.data.getStringList("BuyTodayItem").contains(info)) {
                // A listing string that is missing from BuyTodayItem means this view is stale; the
                // player is told and all buy-back shops are rebuilt.
                player.sendMessage(CommonlyUtil.message("ShopChanged", SHOP_CHANGED));
                refreshShops(true);
                return;
            }

            // 获取物品信息
            String[] itemInfo = info.split(":");
            // Buy-back layout is id:itemData:level:amount:price:perPlayerLimit:stock. For example,
            // "b2:d:1:16:5.00:10:100" asks for 16 items, pays 5.00, and allows 10 sales per player
            // and 100 in total.
            String id = itemInfo[0];
            String itemData = itemInfo[1];
            String level = itemInfo[2];
            int amount = Integer.parseInt(itemInfo[3]);
            double money = CommonlyUtil.parseMoney(itemInfo[4]);
            // The per-player count is stored under BuyPlayerBuyInfo, separate from shop purchases,
            // and reads 0 for a player with no record.
            int number = Integer.parseInt(itemInfo[5]) - ConfigUtil.data.getInt("BuyPlayerBuyInfo." + player.getName() + "." + id);
            int allNumber = Integer.parseInt(itemInfo[6]);

            // 判断该物品的库存剩余
            if (allNumber <= 0) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', ConfigUtil.message.getString("BuyNoAllNumber")));
                return;
            }

            // 判断该物品玩家限购
            if (number <= 0) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', ConfigUtil.message.getString("BuyNoNumber")));
                return;
            }

            // 读取商品的物品数据，读取失败则拒绝交易
            ItemStack itemStack = CommonlyUtil.readShopItem(id, itemData);
            // Unreadable item data rejects the sale before the inventory is counted or any money
            // is paid.
            if (itemStack == null) {
                rejectBrokenItem(player, id);
                return;
            }

            // 判断玩家物品是否足够
            if (ItemUtil.countMainInventory(player.getInventory(), itemStack) < amount) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', ConfigUtil.message.getString("NoSpendItem")));
                return;
            }

            // 在扣物品前确认经济系统可用
            Economy economy = EconomyHook.get();
            if (economy == null) {
                player.sendMessage(CommonlyUtil.message("EconomyFailed", ECONOMY_FAILED));
                return;
            }

            // 发钱前确认成功；失败就不扣物品和改库存
            if (!economy.depositPlayer(player, money).transactionSuccess()) {
                player.sendMessage(CommonlyUtil.message("EconomyFailed", ECONOMY_FAILED));
                return;
            }

            // 发钱确认成功后再取走玩家物品
            ItemUtil.takeMainInventory(player.getInventory(), itemStack, amount);

            // 发钱确认成功后再修改限购数量
            if (number < 99999999) {
                // Counters at or above 99999999 stay fixed, which makes such a limit unlimited.
                ConfigUtil.data.set("BuyPlayerBuyInfo." + player.getName() + "." + id,
                        ConfigUtil.data.getInt("BuyPlayerBuyInfo." + player.getName() + "." + id) + 1);
            }
            if (allNumber < 99999999) {
                // Rebuilds the entry with the same amount and limit and one less stock, e.g.
                // "b2:d:1:16:5.00:10:99", keeping the price's dot decimal through Locale.ROOT.
                String newInfo = id + ":" + itemData + ":" + level + ":" + amount + ":" + String.format(Locale.ROOT, "%.2f", money) + ":" + Integer.parseInt(itemInfo[5]) + ":" + (allNumber - 1);
                List<String> list = ConfigUtil.data.getStringList("BuyTodayItem");
                list.set(list.indexOf(info), newInfo);
                ConfigUtil.data.set("BuyTodayItem", list);
            }

            // 提示玩家
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', ConfigUtil.message.getString("BuySuccess")));

            // 保存本地数据
            CommonlyUtil.saveConfig(Main.plugin, ConfigUtil.data, "data", false);
            // Reopens every BuyShopInterface so no viewer keeps the old listing string in their
            // slot map.
            refreshShops(true);
        }
    }

    /**
     * The flag chooses which shop type is reopened: false for ShopInterface viewers, true for
     * BuyShopInterface viewers. The work is queued through IScheduler.runGlobal and then handed to
     * CommonlyUtil.atPlayer for each player, instead of reopening inventories directly inside the
     * click handler.
     */
    private static void refreshShops(boolean buy) {
        IScheduler.runGlobal(Main.plugin, () -> {
            for (Player p : Bukkit.getOnlinePlayers()) {
                CommonlyUtil.atPlayer(p, () -> {
                    // The holder is read again when the task runs, so players who closed or
                    // switched screens in the meantime are left alone.
                    InventoryHolder holder = p.getOpenInventory().getTopInventory().getHolder();
                    if (!buy && holder instanceof ShopInterface) {
                        p.openInventory(new ShopInterface(p).getInventory());
                    } else if (buy && holder instanceof BuyShopInterface) {
                        p.openInventory(new BuyShopInterface(p).getInventory());
                    }
                });
            }
        });
    }
}
