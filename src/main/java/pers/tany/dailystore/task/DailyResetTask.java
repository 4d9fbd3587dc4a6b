/*
 * Performs the daily refresh of the two rotating shops when the wall-clock hour and minute match
 * DailyHour and DailyMinute in config. run holds ConfigUtil.LOCK for the whole reset, so other
 * code that locks the same object cannot change data or config part-way through. The ShopItem and
 * BuyShopItem lists go through the same steps: shuffle the stored list, draw items level by level
 * up to the shop's capacity, fix a price inside each item's range, store the result, clear the
 * purchase records and broadcast a message. Open shop GUIs are then closed and data.yml is saved.
 */
package pers.tany.dailystore.task;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import pers.tany.dailystore.Main;
import pers.tany.dailystore.gui.BuyShopInterface;
import pers.tany.dailystore.gui.ShopInterface;
import pers.tany.dailystore.util.CommonlyUtil;
import pers.tany.dailystore.util.ConfigUtil;

public class DailyResetTask implements Runnable {
    @Override
    public void run() {
        // The save at the end of reset locks the same object again; Java monitors are reentrant,
        // so this nested lock does not block.
        synchronized (ConfigUtil.LOCK) {
            reset();
        }
    }

    private void reset() {
        String time = CommonlyUtil.getTime();
        // getTime yields yyyy:MM:dd:HH:mm, so index 3 is the hour and index 4 the minute; for a
        // value shaped like Y:M:D:13:05, hour is 13 and minute is 5.
        int hour = Integer.parseInt(time.split(":")[3]);
        int minute = Integer.parseInt(time.split(":")[4]);
        // Both fields must match, so a reset happens only on runs that fall inside the configured
        // minute.
        if(hour == ConfigUtil.config.getInt("DailyHour") && minute == ConfigUtil.config.getInt("DailyMinute")){
            resetShop();
            resetBuyShop();
            for (Player p : Bukkit.getOnlinePlayers()) {
                // Each close goes through atPlayer so that under Folia it runs on the thread that
                // owns the player's region; players viewing either shop GUI lose the view built
                // from the old listings.
                CommonlyUtil.atPlayer(p, () -> {
                    if (p.getOpenInventory().getTopInventory().getHolder() instanceof ShopInterface)
                        p.closeInventory();
                    if (p.getOpenInventory().getTopInventory().getHolder() instanceof BuyShopInterface)
                        p.closeInventory();
                });
            }
            // task is false, so the save runs here on the current thread while LOCK is still held.
            CommonlyUtil.saveConfig(Main.plugin,ConfigUtil.data,"data",false);
        }
    }

    private void resetShop() {
        // Entries have the form id:data:level:min:max:n:all; index 2 is the level name that is
        // matched against the Level entries.
        List<String> shopItem = ConfigUtil.data.getStringList("ShopItem");
        // Swaps every position with a random position in the list, so items of the same level come
        // up in a varying order.
        for(int i = 0;i < shopItem.size();i++){
            int location = CommonlyUtil.randomNumber(0,shopItem.size() - 1);
            String itemInfo = shopItem.get(i);
            shopItem.set(i,shopItem.get(location));
            shopItem.set(location,itemInfo);
        }
        ArrayList<String> itemInfoList = new ArrayList<>();
        // Capacity is the clamped row count times 7; for example, ShopSize 2 gives 14 listings.
        int number = ConfigUtil.rows("ShopSize") * 7;
        // Level entries are name:chance and are visited in config order, so earlier levels fill
        // the capacity first.
        for(String l : ConfigUtil.config.getStringList("Level")){
            for (String i : shopItem) {
                if(i.split(":")[2].equals(l.split(":")[0])){
                    // Below capacity, each matching item is rolled once. When the list is full,
                    // the break ends this level's scan at its next matching item, and every later
                    // level also stops at its first match.
                    if(itemInfoList.size() < number){
                        if(CommonlyUtil.percentageChance(l.split(":")[1])){
                            String[] itemInfo = i.split(":");
                            String id = itemInfo[0];
                            String itemData = itemInfo[1];
                            String level = itemInfo[2];
                            double minMoney = CommonlyUtil.parseMoney(itemInfo[3]);
                            double maxMoney = CommonlyUtil.parseMoney(itemInfo[4]);
                            int n = Integer.parseInt(itemInfo[5]);
                            int allNumber = Integer.parseInt(itemInfo[6]);
                            double money = CommonlyUtil.randomNumber(minMoney, maxMoney);
                            // The price is fixed for the day and written with a dot and two
                            // decimals, so a roll of 3.5 becomes 3.50. It replaces the min and max
                            // fields.
                            String s = id + ":" + itemData + ":" + level + ":" + String.format(Locale.ROOT, "%.2f",money) + ":" + n + ":" + allNumber;
                            itemInfoList.add(s);
                        }
                        continue;
                    }
                    break;
                }
            }
        }
        ConfigUtil.data.set("TodayItem",itemInfoList);
        // 清空玩家的购买记录。
        for (String s : ConfigUtil.data.getConfigurationSection("PlayerBuyInfo").getKeys(false))
            ConfigUtil.data.set("PlayerBuyInfo." + s,null);
        if (ConfigUtil.config.getBoolean("DailyResetMessage")){
            // An empty draw, for example when no chance roll succeeds, sends
            // FailureDailyResetMessage instead.
            if (itemInfoList.size() >= 1)
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',ConfigUtil.message.getString("DailyResetMessage")));
            else
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',ConfigUtil.message.getString("FailureDailyResetMessage")));
        }
    }

    private void resetBuyShop() {
        // Buy entries carry an amount at index 3, so the prices sit at indexes 4 and 5 and the
        // counts at 6 and 7; otherwise the draw mirrors resetShop.
        List<String> buyShopItem = ConfigUtil.data.getStringList("BuyShopItem");
        for(int i = 0;i < buyShopItem.size();i++){
            int location = CommonlyUtil.randomNumber(0,buyShopItem.size() - 1);
            String itemInfo = buyShopItem.get(i);
            buyShopItem.set(i,buyShopItem.get(location));
            buyShopItem.set(location,itemInfo);
        }
        ArrayList<String> buyItemInfoList = new ArrayList<>();
        // BuyShopSize is also clamped to 1 to 4 rows, which gives 7 to 28 listings.
        int buyNumber = ConfigUtil.rows("BuyShopSize") * 7;
        for(String l : ConfigUtil.config.getStringList("Level")){
            for (String i : buyShopItem) {
                if(i.split(":")[2].equals(l.split(":")[0])){
                    if(buyItemInfoList.size() < buyNumber){
                        if(CommonlyUtil.percentageChance(l.split(":")[1])){
                            String[] itemInfo = i.split(":");
                            String id = itemInfo[0];
                            String itemData = itemInfo[1];
                            String level = itemInfo[2];
                            int amount = Integer.parseInt(itemInfo[3]);
                            double minMoney = CommonlyUtil.parseMoney(itemInfo[4]);
                            double maxMoney = CommonlyUtil.parseMoney(itemInfo[5]);
                            int n = Integer.parseInt(itemInfo[6]);
                            int allNumber = Integer.parseInt(itemInfo[7]);
                            double money = CommonlyUtil.randomNumber(minMoney, maxMoney);
                            String s = id + ":" + itemData + ":" + level + ":" + amount + ":" + String.format(Locale.ROOT, "%.2f",money) + ":" + n + ":" + allNumber;
                            buyItemInfoList.add(s);
                        }
                        continue;
                    }
                    break;
                }
            }
        }
        ConfigUtil.data.set("BuyTodayItem",buyItemInfoList);
        // 清空玩家的购买记录。
        for (String s : ConfigUtil.data.getConfigurationSection("BuyPlayerBuyInfo").getKeys(false))
            ConfigUtil.data.set("BuyPlayerBuyInfo." + s,null);
        // The broadcast has its own BuyDailyResetMessage switch, separate from DailyResetMessage.
        if (ConfigUtil.config.getBoolean("BuyDailyResetMessage")){
            if (buyItemInfoList.size() >= 1)
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',ConfigUtil.message.getString("BuyDailyResetMessage")));
            else
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',ConfigUtil.message.getString("BuyFailureDailyResetMessage")));
        }
    }
}
