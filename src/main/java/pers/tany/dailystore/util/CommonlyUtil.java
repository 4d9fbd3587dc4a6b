/*
 * Static helpers used across the plugin: sender checks, inventory handling, percentage and
 * random-number parsing, the timestamp string that the daily reset reads, config saving under
 * ConfigUtil.LOCK, dispatch of work to a player's thread, money parsing, and reading shop items
 * with a bedrock placeholder when their data cannot be read. The only shared state is the
 * DecimalFormat used for rounding and the synchronized set that limits unreadable-item warnings to
 * one per listing id.
 */
package pers.tany.dailystore.util;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

import pers.tany.dailystore.Main;
import pers.tany.yukinoaapi.interfacepart.item.IItem;
import pers.tany.yukinoaapi.interfacepart.scheduler.IScheduler;

public class CommonlyUtil {

    /**
     * Locale.ROOT pins '.' as the decimal separator, so the rounded text can be read back by
     * Double.parseDouble.
     */
    private static final DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    /**
     * Returns true when the sender is not an operator.
     */
    public static boolean notOp(CommandSender sender) {
        return !sender.isOp();
    }

    /**
     * True for any sender that is not a Player, such as the console.
     */
    public static boolean consoleUse(CommandSender sender) {
        return !(sender instanceof Player);
    }

    public static String createRandomString(int length) {
        String randomString = "";
        Random random = new Random();
        // Each character is a digit or a letter with equal odds; letters start from 65 ('A') or 97
        // ('a'), so they fall in A-Z or a-z.
        for (int i = 0; i < length; i++) {
            String str = random.nextInt(2) == 0 ? "num" : "char";
            if ("char".equalsIgnoreCase(str)) {
                int firstLetter = random.nextInt(2) == 0 ? 65 : 97;
                randomString += (char)(firstLetter + random.nextInt(26));
            }
            else randomString += String.valueOf(random.nextInt(10));
        }
        return randomString;
    }

    public static int backpackEmptyNumber(Player player) {
        int empty = 0;
        // Slots 0 to 35 are the 36 storage and hotbar slots; a slot holding anything counts as
        // used.
        for (int number = 0; number <= 35; number++)
            if (player.getInventory().getItem(number) == null) empty++;
        return empty;
    }

    public static void giveItem(Player player, ItemStack item) {
        if (IItem.isEmpty(item)) return;
        // addItem returns whatever did not fit, and that remainder is dropped at the player's feet
        // instead of being lost.
        for (ItemStack i : player.getInventory().addItem(item).values())
            player.getWorld().dropItemNaturally(player.getLocation(), i);
    }

    public static Boolean emptyItem(Player player) {
        return IItem.isEmpty(player.getItemInHand());
    }

    public static List<String> listReplace(List<String> list, String wasReplaced, String replace) {
        ArrayList<String> news = new ArrayList<>();
        for (String s : list)
            news.add(s.replace(wasReplaced,replace));
        return news;
    }

    /**
     * Turns "25%" or "25" into 0.25; unparseable or null input gives 9.99.
     */
    public static double percentageNumber(String percentage) {
        try {
            return Double.parseDouble(percentage.replace("%", "")) / 100;
        }
        catch (Exception e) {
            return 9.99;
        }
    }

    /**
     * Scales number by the percentage, so 200 with "25%" gives 50; a failure returns 9.99 rather
     * than a scaled value.
     */
    public static double percentage(double number, String percentage) {
        try {
            number *= Double.parseDouble(percentage.replace("%", "")) / 100;
            return number;
        }
        catch (Exception e) {
            return 9.99;
        }
    }

    /**
     * Both bounds are inclusive: min 0 and max 3 gives nextInt(4) + 0, one of 0 to 3. If max is
     * less than min, nextInt throws.
     */
    public static int randomNumber(int min,int max){
        return new Random().nextInt(max - min + 1) + min;
    }

    /**
     * Rounds the drawn value to at most two decimals with df, so 3.456 becomes 3.46. df is not
     * thread-safe, so Folia's region threads take turns on it.
     */
    public static double randomNumber(double min, double max){
        synchronized (df) {
            return Double.parseDouble(df.format(min + (max - min) * new Random().nextDouble()));
        }
    }

    /**
     * Draws from 0 to 100 inclusive, which is 101 values, so 50 passes on 51 of them and 100
     * always passes.
     */
    public static boolean percentageChance(double number){
        return randomNumber(0,100) <= number;
    }

    public static boolean percentageChance(String number) {
        try {
            // A trailing % is stripped; a malformed chance prints its stack trace and counts as a
            // failed roll.
            return randomNumber(0,100) <= Double.parseDouble(number.replace("%",""));
        }
        catch (NumberFormatException e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The fields are colon-separated so DailyResetTask can split out the hour and minute at
     * indexes 3 and 4.
     */
    public static String getTime(){
        return new SimpleDateFormat("yyyy:MM:dd:HH:mm").format(new Date());
    }

    public static void saveConfig(Plugin plugin, FileConfiguration config, String name, boolean task){
        // With task true, the write is queued on the global scheduler and this method returns
        // before it runs; otherwise the write runs on the caller's thread.
        if(task){
            IScheduler.runGlobal(plugin,()->{
                save( plugin, config, name);
            });
            return;
        }
        save( plugin, config, name);
    }

    private static void save(Plugin plugin,FileConfiguration config,String name){
        // Writes to <name>.yml in the plugin data folder while holding LOCK; an IOException is
        // only printed.
        synchronized (ConfigUtil.LOCK) {
            try {
                File file = new File(plugin.getDataFolder(), name + ".yml");
                config.save(file);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在玩家所属的线程执行操作：Folia 下玩家不在当前区域时交给该玩家的调度器，否则就地执行。
     */
    public static void atPlayer(Player player, Runnable action) {
        if (IScheduler.isFolia() && !IScheduler.isOwnedByCurrentRegion(player)) {
            IScheduler.runAtEntity(Main.plugin, player, action);
            return;
        }
        action.run();
    }

    /** 已提示过无法读取的商品，每个商品只警告一次。 **/
    private static final Set<String> brokenItems = Collections.synchronizedSet(new HashSet<>());

    public static double parseMoney(String value) {
        // Accepts a comma as the decimal separator, so " 12,5 " gives 12.5. NaN and Infinity parse
        // but are rejected with a NumberFormatException.
        double money = Double.parseDouble(value.trim().replace(',', '.'));
        if (!Double.isNaN(money) && !Double.isInfinite(money))
            return money;
        throw new NumberFormatException(value);
    }

    public static String message(String key, String def) {
        String value = ConfigUtil.message.getString(key);
        // def is used only when getString returns null, so the message file and any defaults
        // attached to it take precedence.
        return ChatColor.translateAlternateColorCodes('&', value != null ? value : def);
    }

    /**
     * 物品数据无法读取时返回 null，任何异常一并兜底置空，并对该商品警告一次。
     */
    public static ItemStack readShopItem(String id, String data) {
        ItemStack item;
        // Throwable is caught, so even errors thrown by ItemData.read end as a null item.
        try {
            item = ItemData.read(data);
        } catch (Throwable e) {
            item = null;
        }
        if (ItemUtil.isEmpty(item)) {
            // Set.add returns true only the first time an id is seen, so the warning is logged
            // once per id.
            if (brokenItems.add(id))
                Main.plugin.getLogger().warning(Lang.t("商品 " + id + " 的物品数据无法读取，商店中以占位物品显示，并禁止交易", "The item data of listing " + id + " could not be read. It is shown as a placeholder and cannot be traded."));
            return null;
        }
        return item;
    }

    /** 物品无法读取时以基岩占位显示。 **/
    public static ItemStack displayItem(String id, String data) {
        ItemStack item = readShopItem(id, data);
        if (item != null)
            return item;
        // Bedrock stands in for the item; its name comes from ItemLoadFailedName, with built-in
        // text when that key is absent.
        ItemStack placeholder = new ItemStack(Material.BEDROCK);
        ItemMeta meta = placeholder.getItemMeta();
        meta.setDisplayName(message("ItemLoadFailedName", Lang.t("&c物品数据无法读取", "&cItem data unavailable")));
        placeholder.setItemMeta(meta);
        return placeholder;
    }

}
