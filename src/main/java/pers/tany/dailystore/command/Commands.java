/*
 * Handles the /ds command. The reload and break (restock) subcommands are checked first, so they
 * work from the console as well as in game. The shop, list, buyshop and buylist subcommands open
 * GUI views for players. The add and buyadd subcommands append the held item to the ShopItem or
 * BuyShopItem pool in the data config. A restock shuffles each pool, then picks entries level by
 * level by chance until a rows*7 cap is reached. It writes TodayItem and BuyTodayItem, clears the
 * per-player records, broadcasts a message, closes open shop GUIs and saves the data file. All
 * work runs while holding ConfigUtil.LOCK, because every branch reads or writes the shared
 * ConfigUtil data, config and message sections.
 */
package pers.tany.dailystore.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pers.tany.dailystore.Main;
import pers.tany.dailystore.gui.BuyListInterface;
import pers.tany.dailystore.gui.BuyShopInterface;
import pers.tany.dailystore.gui.ListInterface;
import pers.tany.dailystore.gui.ShopInterface;
import pers.tany.dailystore.util.CommonlyUtil;
import pers.tany.dailystore.util.ConfigUtil;
import pers.tany.dailystore.util.Lang;
import pers.tany.yukinoaapi.interfacepart.serializer.ISerializer;

/**
 * Holds no fields of its own, so all state it touches lives in the static ConfigUtil sections and
 * the data file saved through CommonlyUtil.saveConfig.
 */
public class Commands implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Serializes every command against other code that synchronizes on the same lock, so a
        // restock or an add cannot interleave its read-modify-write of the data lists with another
        // update.
        synchronized (ConfigUtil.LOCK) {
            return handle(sender, cmd, label, args);
        }
    }

    /**
     * Dispatches in a fixed order: one-argument admin commands that work from the console, then
     * console help, then one-argument player commands, then add and buyadd chosen by argument
     * count, then the help text. Every path returns true, so Bukkit never prints the command's
     * usage line for unmatched input.
     */
    private boolean handle(CommandSender sender, Command cmd, String label, String[] args) {

        if (args.length == 1) {
            if (args[0].equalsIgnoreCase("reload")) {
                // Only operators may reload; the same check guards break, add and buyadd.
                if (CommonlyUtil.notOp(sender)) {
                    sender.sendMessage(Lang.t("§c你没有权限执行此命令", "§cYou do not have permission to use this command."));
                    return true;
                }
                // Rereads the configuration through ConfigUtil.load, which replaces the sections
                // that later branches read.
                ConfigUtil.load();
                sender.sendMessage(Lang.t("§a重载成功", "§aConfiguration reloaded."));
                return true;
            } else if (args[0].equalsIgnoreCase("break")) {
                if (CommonlyUtil.notOp(sender)) {
                    sender.sendMessage(Lang.t("§c你没有权限执行此命令", "§cYou do not have permission to use this command."));
                    return true;
                }

                List<String> shopItem = ConfigUtil.data.getStringList("ShopItem");

                // Shuffles the pool in place by swapping each index with a random index in
                // 0..size-1, so the order is random when entries are scanned below; an empty list
                // skips the loop.
                for (int i = 0; i < shopItem.size(); i++) {
                    int location = CommonlyUtil.randomNumber(0, shopItem.size() - 1);
                    String itemInfo = shopItem.get(i);
                    shopItem.set(i, shopItem.get(location));
                    shopItem.set(location, itemInfo);
                }

                // Builds today's shop list: levels are taken in their config order, and within a
                // level each matching pool entry gets one chance roll until the list holds
                // `number` entries.
                ArrayList<String> itemInfoList = new ArrayList<>();
                // The cap is seven entries per configured row; for example, a ShopSize of 3 rows
                // allows 3 * 7 = 21 entries.
                int number = ConfigUtil.rows("ShopSize") * 7;
                // Each Level entry is read as "name:chance", so a level listed earlier gets first
                // claim on the limited slots.
                for (String l : ConfigUtil.config.getStringList("Level")) {
                    for (String i : shopItem) {
                        // A pool entry's third colon field is its level name, and it must match
                        // the level name exactly, including case.
                        if (i.split(":")[2].equals(l.split(":")[0])) {
                            if (itemInfoList.size() < number) {
                                // Each candidate is rolled on its own with the level's chance
                                // string, so the final count can be anything from zero up to the
                                // cap.
                                if (CommonlyUtil.percentageChance(l.split(":")[1])) {
                                    // A pool entry is
                                    // id:item:level:minPrice:maxPrice:purchaseLimit:serverLimit,
                                    // so indexes 3 to 6 are parsed as two money values and two
                                    // integers.
                                    String[] itemInfo = i.split(":");
                                    String id = itemInfo[0];
                                    String itemData = itemInfo[1];
                                    String level = itemInfo[2];
                                    double minMoney = CommonlyUtil.parseMoney(itemInfo[3]);
                                    double maxMoney = CommonlyUtil.parseMoney(itemInfo[4]);
                                    int n = Integer.parseInt(itemInfo[5]);
                                    int allNumber = Integer.parseInt(itemInfo[6]);
                                    double money = CommonlyUtil.randomNumber(minMoney, maxMoney);
                                    // The min/max pair collapses into one price drawn between
                                    // them, formatted with Locale.ROOT so the decimal separator is
                                    // always a dot; for example, min 10 and max 20 drawing 13.456
                                    // gives id:item:level:13.46:n:all.
                                    String s = id + ":" + itemData + ":" + level + ":" + String.format(Locale.ROOT, "%.2f", money) + ":" + n + ":" + allNumber;
                                    itemInfoList.add(s);
                                }
                            } else {
                                // Once the cap is reached this leaves only the inner loop, and
                                // every later level also stops at its first matching entry, so no
                                // more entries are added.
                                break;
                            }
                        }
                    }
                }
                // Today's list replaces the old TodayItem value completely; the ShopItem pool key
                // itself is not written here.
                ConfigUtil.data.set("TodayItem", itemInfoList);
                // Each key under PlayerBuyInfo is set to null, which removes the per-player
                // records so purchase counts start fresh for the new stock.
                for (String s : ConfigUtil.data.getConfigurationSection("PlayerBuyInfo").getKeys(false)) {
                    ConfigUtil.data.set("PlayerBuyInfo." + s, null);
                }
                // The broadcast only happens when DailyResetMessage is enabled; the failure text
                // is used when no entry passed its chance roll, which includes an empty pool.
                if (ConfigUtil.config.getBoolean("DailyResetMessage")) {
                    if (itemInfoList.size() >= 1) {
                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',
                                ConfigUtil.message.getString("DailyResetMessage")));
                    } else {
                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',
                                ConfigUtil.message.getString("FailureDailyResetMessage")));
                    }
                }

                // The buy-shop pool is shuffled and drawn with the same method as the shop pool,
                // but its entries carry one extra field.
                List<String> buyShopItem = ConfigUtil.data.getStringList("BuyShopItem");

                for (int i = 0; i < buyShopItem.size(); i++) {
                    int location = CommonlyUtil.randomNumber(0, buyShopItem.size() - 1);
                    String itemInfo = buyShopItem.get(i);
                    buyShopItem.set(i, buyShopItem.get(location));
                    buyShopItem.set(location, itemInfo);
                }

                ArrayList<String> buyItemInfoList = new ArrayList<>();
                // The buy-shop cap comes from BuyShopSize rows, also at seven entries per row.
                int buyNumber = ConfigUtil.rows("BuyShopSize") * 7;
                for (String l : ConfigUtil.config.getStringList("Level")) {
                    for (String i : buyShopItem) {
                        if (i.split(":")[2].equals(l.split(":")[0])) {
                            if (buyItemInfoList.size() < buyNumber) {
                                if (CommonlyUtil.percentageChance(l.split(":")[1])) {
                                    // A buy-shop pool entry is
                                    // id:item:level:amount:minPrice:maxPrice:limit:serverLimit, so
                                    // the requested amount sits at index 3 and every later field
                                    // moves up by one.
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
                                    // The amount is kept as it is and the price range collapses
                                    // into one two-decimal price; for example, amount 16 with a
                                    // price of 5.5 gives id:item:level:16:5.50:n:all.
                                    String s = id + ":" + itemData + ":" + level + ":" + amount + ":" + String.format(Locale.ROOT, "%.2f", money) + ":" + n + ":" + allNumber;
                                    buyItemInfoList.add(s);
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
                ConfigUtil.data.set("BuyTodayItem", buyItemInfoList);
                // Clears the buy-shop per-player records the same way the shop's PlayerBuyInfo
                // records were cleared above.
                for (String s : ConfigUtil.data.getConfigurationSection("BuyPlayerBuyInfo").getKeys(false)) {
                    ConfigUtil.data.set("BuyPlayerBuyInfo." + s, null);
                }
                if (ConfigUtil.config.getBoolean("BuyDailyResetMessage")) {
                    if (buyItemInfoList.size() >= 1) {
                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',
                                ConfigUtil.message.getString("BuyDailyResetMessage")));
                    } else {
                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',
                                ConfigUtil.message.getString("BuyFailureDailyResetMessage")));
                    }
                }
                // Only the two daily-shop GUIs are closed, because their contents come from the
                // lists just replaced; the list views show the pools, which a restock does not
                // change.
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // Each player's check is handed to CommonlyUtil.atPlayer as a task rather than
                    // run inline in this loop.
                    CommonlyUtil.atPlayer(p, () -> {
                        if (p.getOpenInventory().getTopInventory().getHolder() instanceof ShopInterface) {
                            p.closeInventory();
                        }
                        if (p.getOpenInventory().getTopInventory().getHolder() instanceof BuyShopInterface) {
                            p.closeInventory();
                        }
                    });
                }
                // Both today lists and the cleared records are written in a single save, after
                // every change above has been made.
                CommonlyUtil.saveConfig(Main.plugin, ConfigUtil.data, "data", false);
                return true;
            }
        }

        // The console gets only the two subcommands that work without a player; the Player cast
        // below depends on this branch having returned for non-player senders.
        if (CommonlyUtil.consoleUse(sender)) {
            sender.sendMessage(Lang.t("§a/ds break  §2重新刷新今日商店", "§a/ds break  §2Restock today's shops"));
            sender.sendMessage(Lang.t("§a/ds reload  §2重载", "§a/ds reload  §2Reload the configuration"));
            return true;
        }

        Player player = (Player) sender;

        // These subcommands need only a permission node, not operator status, and each opens a GUI
        // built for this player.
        if (args.length == 1) {
            if (args[0].equalsIgnoreCase("list")) {
                if (!player.hasPermission("ds.list")) {
                    sender.sendMessage(Lang.t("§c你没有权限执行此命令", "§cYou do not have permission to use this command."));
                    return true;
                }
                // The list view always opens at page 1.
                Inventory inventory = new ListInterface(player, 1).getInventory();
                player.openInventory(inventory);
                return true;
            } else if (args[0].equalsIgnoreCase("buylist")) {
                if (!player.hasPermission("ds.buylist")) {
                    sender.sendMessage(Lang.t("§c你没有权限执行此命令", "§cYou do not have permission to use this command."));
                    return true;
                }
                Inventory inventory = new BuyListInterface(player, 1).getInventory();
                player.openInventory(inventory);
                return true;
            } else if (args[0].equalsIgnoreCase("shop")) {
                if (!player.hasPermission("ds.shop")) {
                    sender.sendMessage(Lang.t("§c你没有权限执行此命令", "§cYou do not have permission to use this command."));
                    return true;
                }
                // Refuses to open the shop when today's list is empty, for example after a restock
                // where every chance roll failed, and sends the configured NoItem message instead.
                if (ConfigUtil.data.getStringList("TodayItem").size() <= 0) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            ConfigUtil.message.getString("NoItem")));
                    return true;
                }
                player.openInventory(new ShopInterface(player).getInventory());
                return true;
            } else if (args[0].equalsIgnoreCase("buyshop")) {
                if (!player.hasPermission("ds.buyshop")) {
                    sender.sendMessage(Lang.t("§c你没有权限执行此命令", "§cYou do not have permission to use this command."));
                    return true;
                }
                if (ConfigUtil.data.getStringList("BuyTodayItem").size() <= 0) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            ConfigUtil.message.getString("BuyNoItem")));
                    return true;
                }
                player.openInventory(new BuyShopInterface(player).getInventory());
                return true;
            }
        }

        // The three-argument form is level and minimum price; the maximum price is set equal to
        // the minimum, so the price is fixed, and both limits are filled with 99999999.
        if (args.length == 3 && args[0].equalsIgnoreCase("add")) {
            if (CommonlyUtil.notOp(sender)) {
                sender.sendMessage(Lang.t("§c你没有权限执行此命令", "§cYou do not have permission to use this command."));
                return true;
            }
            if (CommonlyUtil.emptyItem(player)) {
                player.sendMessage(Lang.t("§c不能空手！", "§cHold the item you want to add in your main hand."));
                return true;
            }
            // The held stack is serialized as it is, without cloning or resetting its amount,
            // unlike buyadd, which stores a single unit.
            ItemStack itemStack = player.getItemInHand();
            String level = args[1];
            double minMoney = 0;
            boolean hasLevel = false;
            // The level must match the first colon field of some Level entry exactly; otherwise
            // the command stops before any parsing.
            for (String l : ConfigUtil.config.getStringList("Level")) {
                if (l.split(":")[0].equals(level)) {
                    hasLevel = true;
                    break;
                }
            }
            if (!hasLevel) {
                player.sendMessage(Lang.t("§c没有这个等级！", "§cThat rarity level does not exist."));
                return true;
            }
            // A parse failure and a non-positive value both end in the same catch block, because
            // the range check throws a NumberFormatException of its own.
            try {
                minMoney = CommonlyUtil.parseMoney(args[2]);
                if (minMoney <= 0) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                player.sendMessage(Lang.t("§c请输入大于0的数字！", "§cEnter a number greater than 0."));
                return true;
            }
            // The entry starts with an 8-character random string from
            // CommonlyUtil.createRandomString, and its remaining fields follow the pool layout
            // read during a restock; for example, level A with price 5 stores
            // id:item:A:5.00:5.00:99999999:99999999.
            String info = CommonlyUtil.createRandomString(8) + ":" + ISerializer.serializerItemStack(itemStack) + ":" + level + ":" +
                    String.format(Locale.ROOT, "%.2f", minMoney) + ":" + String.format(Locale.ROOT, "%.2f", minMoney) + ":" + 99999999 + ":" + 99999999;
            List<String> list = ConfigUtil.data.getStringList("ShopItem");
            list.add(info);
            ConfigUtil.data.set("ShopItem", list);
            // The data file is saved right away, so the new pool entry persists without waiting
            // for a restock.
            CommonlyUtil.saveConfig(Main.plugin, ConfigUtil.data, "data", false);
            player.sendMessage(Lang.t("§a成功添加！", "§aItem added."));
            return true;
        }

        // With four arguments, add takes a level, a minimum and a maximum price, while buyadd
        // takes a level, an amount and a single price.
        if (args.length == 4) {
            if (args[0].equalsIgnoreCase("add")) {
                if (CommonlyUtil.notOp(sender)) {
                    sender.sendMessage(Lang.t("§c你没有权限执行此命令", "§cYou do not have permission to use this command."));
                    return true;
                }
                if (CommonlyUtil.emptyItem(player)) {
                    player.sendMessage(Lang.t("§c不能空手！", "§cHold the item you want to add in your main hand."));
                    return true;
                }
                ItemStack itemStack = player.getItemInHand();
                String level = args[1];
                double minMoney = 0;
                double maxMoney = 0;
                boolean hasLevel = false;
                for (String l : ConfigUtil.config.getStringList("Level")) {
                    if (l.split(":")[0].equals(level)) {
                        hasLevel = true;
                        break;
                    }
                }
                if (!hasLevel) {
                    player.sendMessage(Lang.t("§c没有这个等级！", "§cThat rarity level does not exist."));
                    return true;
                }
                try {
                    minMoney = CommonlyUtil.parseMoney(args[2]);
                    maxMoney = CommonlyUtil.parseMoney(args[3]);
                    if (minMoney <= 0 || maxMoney <= 0) {
                        throw new NumberFormatException();
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage(Lang.t("§c请输入大于0的数字！", "§cEnter a number greater than 0."));
                    return true;
                }
                // Equal minimum and maximum prices pass this check and give a fixed price at
                // restock.
                if (minMoney > maxMoney) {
                    player.sendMessage(Lang.t("§c最小值不能大于最大值！", "§cThe minimum price cannot be greater than the maximum price."));
                    return true;
                }
                String info = CommonlyUtil.createRandomString(8) + ":" + ISerializer.serializerItemStack(itemStack) + ":" + level + ":" +
                        String.format(Locale.ROOT, "%.2f", minMoney) + ":" + String.format(Locale.ROOT, "%.2f", maxMoney) + ":" + 99999999 + ":" + 99999999;
                List<String> list = ConfigUtil.data.getStringList("ShopItem");
                list.add(info);
                ConfigUtil.data.set("ShopItem", list);
                CommonlyUtil.saveConfig(Main.plugin, ConfigUtil.data, "data", false);
                player.sendMessage(Lang.t("§a成功添加！", "§aItem added."));
                return true;
            } else if (args[0].equalsIgnoreCase("buyadd")) {
                if (CommonlyUtil.notOp(sender)) {
                    sender.sendMessage(Lang.t("§c你没有权限执行此命令", "§cYou do not have permission to use this command."));
                    return true;
                }
                if (CommonlyUtil.emptyItem(player)) {
                    player.sendMessage(Lang.t("§c不能空手！", "§cHold the item you want to add in your main hand."));
                    return true;
                }
                // Clones the held stack and sets the clone's amount to 1, so the stored item is
                // one unit and the separate amount field carries the quantity; the player's own
                // stack is left unchanged.
                ItemStack itemStack = player.getItemInHand().clone();
                itemStack.setAmount(1);
                String level = args[1];
                int amount = 0;
                double minMoney = 0;
                boolean hasLevel = false;
                for (String l : ConfigUtil.config.getStringList("Level")) {
                    if (l.split(":")[0].equals(level)) {
                        hasLevel = true;
                        break;
                    }
                }
                if (!hasLevel) {
                    player.sendMessage(Lang.t("§c没有这个等级！", "§cThat rarity level does not exist."));
                    return true;
                }
                try {
                    amount = Integer.parseInt(args[2]);
                    minMoney = CommonlyUtil.parseMoney(args[3]);
                    if (amount <= 0 || minMoney <= 0) {
                        throw new NumberFormatException();
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage(Lang.t("§c请输入大于0的数字！", "§cEnter a number greater than 0."));
                    return true;
                }
                // The price is stored as both minimum and maximum, and the limit and server-limit
                // fields default to 99999999.
                String info = CommonlyUtil.createRandomString(8) + ":" + ISerializer.serializerItemStack(itemStack) + ":" + level + ":" +
                        amount + ":" + String.format(Locale.ROOT, "%.2f", minMoney) + ":" + String.format(Locale.ROOT, "%.2f", minMoney) + ":" + 99999999 + ":" + 99999999;
                List<String> list = ConfigUtil.data.getStringList("BuyShopItem");
                list.add(info);
                ConfigUtil.data.set("BuyShopItem", list);
                CommonlyUtil.saveConfig(Main.plugin, ConfigUtil.data, "data", false);
                player.sendMessage(Lang.t("§a成功添加！", "§aItem added."));
                return true;
            }
        }

        // With five arguments, add adds a per-player purchase limit to the price range, and buyadd
        // takes an amount plus a price range.
        if (args.length == 5) {
            if (args[0].equalsIgnoreCase("add")) {
                if (CommonlyUtil.notOp(sender)) {
                    sender.sendMessage(Lang.t("§c你没有权限执行此命令", "§cYou do not have permission to use this command."));
                    return true;
                }
                if (CommonlyUtil.emptyItem(player)) {
                    player.sendMessage(Lang.t("§c不能空手！", "§cHold the item you want to add in your main hand."));
                    return true;
                }
                ItemStack itemStack = player.getItemInHand();
                String level = args[1];
                double minMoney = 0;
                double maxMoney = 0;
                int number = 0;
                boolean hasLevel = false;
                for (String l : ConfigUtil.config.getStringList("Level")) {
                    if (l.split(":")[0].equals(level)) {
                        hasLevel = true;
                        break;
                    }
                }
                if (!hasLevel) {
                    player.sendMessage(Lang.t("§c没有这个等级！", "§cThat rarity level does not exist."));
                    return true;
                }
                try {
                    minMoney = CommonlyUtil.parseMoney(args[2]);
                    maxMoney = CommonlyUtil.parseMoney(args[3]);
                    number = Integer.parseInt(args[4]);
                    if (minMoney <= 0 || maxMoney <= 0 || number <= 0) {
                        throw new NumberFormatException();
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage(Lang.t("§c请输入大于0的数字！", "§cEnter a number greater than 0."));
                    return true;
                }
                if (minMoney > maxMoney) {
                    player.sendMessage(Lang.t("§c最小值不能大于最大值！", "§cThe minimum price cannot be greater than the maximum price."));
                    return true;
                }
                // Only the server-wide limit keeps the 99999999 default here.
                String info = CommonlyUtil.createRandomString(8) + ":" + ISerializer.serializerItemStack(itemStack) + ":" + level + ":" +
                        String.format(Locale.ROOT, "%.2f", minMoney) + ":" + String.format(Locale.ROOT, "%.2f", maxMoney) + ":" + number + ":" + 99999999;
                List<String> list = ConfigUtil.data.getStringList("ShopItem");
                list.add(info);
                ConfigUtil.data.set("ShopItem", list);
                CommonlyUtil.saveConfig(Main.plugin, ConfigUtil.data, "data", false);
                player.sendMessage(Lang.t("§a成功添加！", "§aItem added."));
                return true;
            } else if (args[0].equalsIgnoreCase("buyadd")) {
                if (CommonlyUtil.notOp(sender)) {
                    sender.sendMessage(Lang.t("§c你没有权限执行此命令", "§cYou do not have permission to use this command."));
                    return true;
                }
                if (CommonlyUtil.emptyItem(player)) {
                    player.sendMessage(Lang.t("§c不能空手！", "§cHold the item you want to add in your main hand."));
                    return true;
                }
                ItemStack itemStack = player.getItemInHand().clone();
                itemStack.setAmount(1);
                String level = args[1];
                int amount = 0;
                double minMoney = 0;
                double maxMoney = 0;
                boolean hasLevel = false;
                for (String l : ConfigUtil.config.getStringList("Level")) {
                    if (l.split(":")[0].equals(level)) {
                        hasLevel = true;
                        break;
                    }
                }
                if (!hasLevel) {
                    player.sendMessage(Lang.t("§c没有这个等级！", "§cThat rarity level does not exist."));
                    return true;
                }
                try {
                    amount = Integer.parseInt(args[2]);
                    minMoney = CommonlyUtil.parseMoney(args[3]);
                    maxMoney = CommonlyUtil.parseMoney(args[4]);
                    if (amount <= 0 || minMoney <= 0 || maxMoney <= 0) {
                        throw new NumberFormatException();
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage(Lang.t("§c请输入大于0的数字！", "§cEnter a number greater than 0."));
                    return true;
                }
                if (minMoney > maxMoney) {
                    player.sendMessage(Lang.t("§c最小值不能大于最大值！", "§cThe minimum price cannot be greater than the maximum price."));
                    return true;
                }
                // For buyadd with five arguments, both limit fields still default to 99999999.
                String info = CommonlyUtil.createRandomString(8) + ":" + ISerializer.serializerItemStack(itemStack) + ":" + level + ":" +
                        amount + ":" + String.format(Locale.ROOT, "%.2f", minMoney) + ":" + String.format(Locale.ROOT, "%.2f", maxMoney) + ":" + 99999999 + ":" + 99999999;
                List<String> list = ConfigUtil.data.getStringList("BuyShopItem");
                list.add(info);
                ConfigUtil.data.set("BuyShopItem", list);
                CommonlyUtil.saveConfig(Main.plugin, ConfigUtil.data, "data", false);
                player.sendMessage(Lang.t("§a成功添加！", "§aItem added."));
                return true;
            }
        }

        // With six arguments, add sets every field explicitly, while buyadd adds a per-player
        // limit.
        if (args.length == 6) {
            if (args[0].equalsIgnoreCase("add")) {
                if (CommonlyUtil.notOp(sender)) {
                    sender.sendMessage(Lang.t("§c你没有权限执行此命令", "§cYou do not have permission to use this command."));
                    return true;
                }
                if (CommonlyUtil.emptyItem(player)) {
                    player.sendMessage(Lang.t("§c不能空手！", "§cHold the item you want to add in your main hand."));
                    return true;
                }
                ItemStack itemStack = player.getItemInHand();
                String level = args[1];
                double minMoney = 0;
                double maxMoney = 0;
                int number = 0;
                int allNumber = 0;
                boolean hasLevel = false;
                for (String l : ConfigUtil.config.getStringList("Level")) {
                    if (l.split(":")[0].equals(level)) {
                        hasLevel = true;
                        break;
                    }
                }
                if (!hasLevel) {
                    player.sendMessage(Lang.t("§c没有这个等级！", "§cThat rarity level does not exist."));
                    return true;
                }
                try {
                    minMoney = CommonlyUtil.parseMoney(args[2]);
                    maxMoney = CommonlyUtil.parseMoney(args[3]);
                    number = Integer.parseInt(args[4]);
                    allNumber = Integer.parseInt(args[5]);
                    if (minMoney <= 0 || maxMoney <= 0 || number <= 0 || allNumber <= 0) {
                        throw new NumberFormatException();
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage(Lang.t("§c请输入大于0的数字！", "§cEnter a number greater than 0."));
                    return true;
                }
                if (minMoney > maxMoney) {
                    player.sendMessage(Lang.t("§c最小值不能大于最大值！", "§cThe minimum price cannot be greater than the maximum price."));
                    return true;
                }
                // Every field of this entry comes from the arguments, so nothing falls back to
                // 99999999.
                String info = CommonlyUtil.createRandomString(8) + ":" + ISerializer.serializerItemStack(itemStack) + ":" + level + ":" +
                        String.format(Locale.ROOT, "%.2f", minMoney) + ":" + String.format(Locale.ROOT, "%.2f", maxMoney) + ":" + number + ":" + allNumber;
                List<String> list = ConfigUtil.data.getStringList("ShopItem");
                list.add(info);
                ConfigUtil.data.set("ShopItem", list);
                CommonlyUtil.saveConfig(Main.plugin, ConfigUtil.data, "data", false);
                player.sendMessage(Lang.t("§a成功添加！", "§aItem added."));
                return true;
            } else if (args[0].equalsIgnoreCase("buyadd")) {
                if (CommonlyUtil.notOp(sender)) {
                    sender.sendMessage(Lang.t("§c你没有权限执行此命令", "§cYou do not have permission to use this command."));
                    return true;
                }
                if (CommonlyUtil.emptyItem(player)) {
                    player.sendMessage(Lang.t("§c不能空手！", "§cHold the item you want to add in your main hand."));
                    return true;
                }
                ItemStack itemStack = player.getItemInHand().clone();
                itemStack.setAmount(1);
                String level = args[1];
                int amount = 0;
                double minMoney = 0;
                double maxMoney = 0;
                int number = 0;
                boolean hasLevel = false;
                for (String l : ConfigUtil.config.getStringList("Level")) {
                    if (l.split(":")[0].equals(level)) {
                        hasLevel = true;
                        break;
                    }
                }
                if (!hasLevel) {
                    player.sendMessage(Lang.t("§c没有这个等级！", "§cThat rarity level does not exist."));
                    return true;
                }
                try {
                    amount = Integer.parseInt(args[2]);
                    minMoney = CommonlyUtil.parseMoney(args[3]);
                    maxMoney = CommonlyUtil.parseMoney(args[4]);
                    number = Integer.parseInt(args[5]);
                    if (amount <= 0 || minMoney <= 0 || maxMoney <= 0 || number <= 0) {
                        throw new NumberFormatException();
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage(Lang.t("§c请输入大于0的数字！", "§cEnter a number greater than 0."));
                    return true;
                }
                if (minMoney > maxMoney) {
                    player.sendMessage(Lang.t("§c最小值不能大于最大值！", "§cThe minimum price cannot be greater than the maximum price."));
                    return true;
                }
                // The per-player limit is stored from the arguments and the server-wide limit
                // defaults to 99999999.
                String info = CommonlyUtil.createRandomString(8) + ":" + ISerializer.serializerItemStack(itemStack) + ":" + level + ":" +
                        amount + ":" + String.format(Locale.ROOT, "%.2f", minMoney) + ":" + String.format(Locale.ROOT, "%.2f", maxMoney) + ":" + number + ":" + 99999999;
                List<String> list = ConfigUtil.data.getStringList("BuyShopItem");
                list.add(info);
                ConfigUtil.data.set("BuyShopItem", list);
                CommonlyUtil.saveConfig(Main.plugin, ConfigUtil.data, "data", false);
                player.sendMessage(Lang.t("§a成功添加！", "§aItem added."));
                return true;
            }
        }

        // Only buyadd has a seven-argument form, which sets the amount, both prices and both
        // limits.
        if (args.length == 7) {
            if (args[0].equalsIgnoreCase("buyadd")) {
                if (CommonlyUtil.notOp(sender)) {
                    sender.sendMessage(Lang.t("§c你没有权限执行此命令", "§cYou do not have permission to use this command."));
                    return true;
                }
                if (CommonlyUtil.emptyItem(player)) {
                    player.sendMessage(Lang.t("§c不能空手！", "§cHold the item you want to add in your main hand."));
                    return true;
                }
                ItemStack itemStack = player.getItemInHand().clone();
                itemStack.setAmount(1);
                String level = args[1];
                int amount = 0;
                double minMoney = 0;
                double maxMoney = 0;
                int number = 0;
                int allNumber = 0;
                boolean hasLevel = false;
                for (String l : ConfigUtil.config.getStringList("Level")) {
                    if (l.split(":")[0].equals(level)) {
                        hasLevel = true;
                        break;
                    }
                }
                if (!hasLevel) {
                    player.sendMessage(Lang.t("§c没有这个等级！", "§cThat rarity level does not exist."));
                    return true;
                }
                try {
                    amount = Integer.parseInt(args[2]);
                    minMoney = CommonlyUtil.parseMoney(args[3]);
                    maxMoney = CommonlyUtil.parseMoney(args[4]);
                    number = Integer.parseInt(args[5]);
                    allNumber = Integer.parseInt(args[6]);
                    if (amount <= 0 || minMoney <= 0 || maxMoney <= 0 || number <= 0 || allNumber <= 0) {
                        throw new NumberFormatException();
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage(Lang.t("§c请输入大于0的数字！", "§cEnter a number greater than 0."));
                    return true;
                }
                if (minMoney > maxMoney) {
                    player.sendMessage(Lang.t("§c最小值不能大于最大值！", "§cThe minimum price cannot be greater than the maximum price."));
                    return true;
                }
                // This is the only buyadd form that stores a server-wide limit from the arguments.
                String info = CommonlyUtil.createRandomString(8) + ":" + ISerializer.serializerItemStack(itemStack) + ":" + level + ":" +
                        amount + ":" + String.format(Locale.ROOT, "%.2f", minMoney) + ":" + String.format(Locale.ROOT, "%.2f", maxMoney) + ":" + number + ":" + allNumber;
                List<String> list = ConfigUtil.data.getStringList("BuyShopItem");
                list.add(info);
                ConfigUtil.data.set("BuyShopItem", list);
                CommonlyUtil.saveConfig(Main.plugin, ConfigUtil.data, "data", false);
                player.sendMessage(Lang.t("§a成功添加！", "§aItem added."));
                return true;
            }
        }

        // Reached for any unmatched subcommand or argument count; operators see the admin
        // commands, while others see only the four player commands.
        if (player.isOp()) {
            player.sendMessage(Lang.t("§a/ds break  §2重新刷新今日商店", "§a/ds break  §2Restock today's shops"));
            player.sendMessage(Lang.t("§a/ds shop  §2打开今天的商店", "§a/ds shop  §2Open today's shop"));
            player.sendMessage(Lang.t("§a/ds list  §2查看每日商店会刷新的列表", "§a/ds list  §2View every item the shop can stock"));
            player.sendMessage(Lang.t("§a/ds add 等级 最少价格 [最多价格] [购买次数] [全服限定数]  §2添加手上物品到随机商店列表里",
                    "§a/ds add <level> <min price> [max price] [purchase limit] [server limit]  §2Add the item in your hand to the shop pool"));
            player.sendMessage(Lang.t("§a/ds buyshop  §2打开今天的收购商店", "§a/ds buyshop  §2Open today's sell shop"));
            player.sendMessage(Lang.t("§a/ds buylist  §2查看每日收购商店会刷新的列表", "§a/ds buylist  §2View every item the sell shop can request"));
            player.sendMessage(Lang.t("§a/ds buyadd 等级 收购数量 最少价格 [最多价格] [收购次数] [全服限定数]  §2添加手上物品到随机收购商店列表里",
                    "§a/ds buyadd <level> <amount> <min price> [max price] [sale limit] [server limit]  §2Add the item in your hand to the sell shop pool"));
            player.sendMessage(Lang.t("§a/ds reload  §2重载", "§a/ds reload  §2Reload the configuration"));
        } else {
            player.sendMessage(Lang.t("§a/ds shop  §2打开今天的商店", "§a/ds shop  §2Open today's shop"));
            player.sendMessage(Lang.t("§a/ds list  §2查看每日商店会刷新的列表", "§a/ds list  §2View every item the shop can stock"));
            player.sendMessage(Lang.t("§a/ds buyshop  §2打开今天的收购", "§a/ds buyshop  §2Open today's sell shop"));
            player.sendMessage(Lang.t("§a/ds buylist  §2查看每日收购商店会刷新的列表", "§a/ds buylist  §2View every item the sell shop can request"));
        }

        return true;
    }
}
