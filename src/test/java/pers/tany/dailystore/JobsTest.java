package pers.tany.dailystore;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

import pers.tany.dailystore.gui.BuyListInterface;
import pers.tany.dailystore.gui.ListInterface;
import pers.tany.dailystore.util.ConfigUtil;
import pers.tany.dailystore.util.ItemData;

/** One test for each job, run as a server and its players would. */
class JobsTest extends ServerTest {

    @Test
    void startWritesResourcesAndRegistersTheCommand() {
        // Each resource must exist under the test's temporary server folder once the plug-in has
        // started; the file name is passed as the failure message, so a failure names the missing
        // file.
        for (String name : new String[] {"config.yml", "data.yml", "message.yml", "message_en_us.yml"})
            assertTrue(new File(dir, "plugins/DailyStore/" + name).exists(), name);
        assertNotNull(server.getPluginCommand("DS"));
        // bob, who is not an operator, types the bare command and is expected to get help that
        // includes /ds shop.
        assertTrue(printed(run("sudo bob DS"), "/ds shop"));
    }

    @Test
    void reloadRereadsTheConfiguration() throws Exception {
        // Puts the configuration back to zh_cn, so after the reload both the reload message and
        // bob's empty-shop message are matched in Chinese.
        setConfig("Language: en_us", "Language: zh_cn");
        assertTrue(printed(run("ds reload"), "重载成功"));
        assertTrue(printed(run("sudo bob ds shop"), "今日商店没有商品"));
    }

    @Test
    void breakRestocksBothShops() {
        // alice holds one diamond; it goes into the shop pool at level C with a price range of 10
        // to 20, and into the buy-back pool wanting 4 at price 3.
        run("give alice diamond", "sudo alice ds add C 10 20", "sudo alice ds buyadd C 4 3");
        List<String> out = run("ds break");
        assertTrue(printed(out, "Today's shop has been restocked"));
        assertTrue(printed(out, "Today's buy-back has been restocked"));
        // Field 3 of a today listing is the drawn price, so for the range 10 to 20 it must fall
        // inside that range.
        String[] today = data("TodayItem").get(0).split(":");
        double price = Double.parseDouble(today[3]);
        assertTrue(price >= 10 && price <= 20, today[3]);
        // With only amount 4 and price 3 given, the buy-back price is stored as 3.00 and the
        // omitted limit and stock become 99999999.
        assertTrue(data("BuyTodayItem").get(0).endsWith(":C:4:3.00:99999999:99999999"));
    }

    @Test
    void timerRestocksAtTheDailyTime() {
        run("give alice diamond", "sudo alice ds add C 10");
        Calendar now = Calendar.getInstance();
        // Sets the hour 12 hours away, so 1200 ticks must not restock.
        ConfigUtil.config.set("DailyHour", (now.get(Calendar.HOUR_OF_DAY) + 12) % 24);
        ticks(1200);
        assertTrue(data("TodayItem").isEmpty());
        // Sets the time to the current hour and minute, and ticks again. A second attempt covers
        // the minute changing between reading the clock and the plug-in's check.
        for (int attempt = 0; attempt < 2 && data("TodayItem").isEmpty(); attempt++) {
            String minute = new SimpleDateFormat("HH:mm").format(new java.util.Date());
            ConfigUtil.config.set("DailyHour", Integer.parseInt(minute.substring(0, 2)));
            ConfigUtil.config.set("DailyMinute", Integer.parseInt(minute.substring(3)));
            ticks(1200);
        }
        assertEquals(1, data("TodayItem").size());
    }

    @Test
    void addStoresTheHeldItemInTheShopPool() {
        // Arguments are level C, minimum 10, maximum 20, limit 2 and stock 5. The expected stored
        // fields show prices written with two decimals.
        assertTrue(printed(run("give alice diamond 3", "sudo alice ds add C 10 20 2 5"), "Item added."));
        String[] entry = data("ShopItem").get(0).split(":");
        assertEquals(8, entry[0].length());
        assertEquals("C:10.00:20.00:2:5", String.join(":", List.of(entry).subList(2, 7)));
        assertEquals(Material.DIAMOND, ItemData.read(entry[1]).getType());
    }

    @Test
    void buyaddStoresOneOfTheHeldItemInTheBuyBackPool() {
        // Arguments are amount 16, price 5 to 8, limit 3 and stock 7. The pool keeps a one-item
        // copy, while alice's stack of 20 stays in her hand.
        run("give alice coal 20", "sudo alice ds buyadd C 16 5 8 3 7");
        String[] entry = data("BuyShopItem").get(0).split(":");
        assertEquals("C:16:5.00:8.00:3:7", String.join(":", List.of(entry).subList(2, 8)));
        assertEquals(1, ItemData.read(entry[1]).getAmount());
        assertEquals(20, player("alice").getItemInHand().getAmount());
    }

    @Test
    void listPagesAndAnOperatorRemoves() {
        // 60 listings fill 45 slots on page 1 and 15 on page 2, which is why slot 14 of page 2
        // holds stone and slot 15 is empty.
        String[] pool = new String[60];
        for (int i = 0; i < pool.length; i++)
            pool[i] = String.format("id%06d:%s:C:1.00:2.00:99999999:99999999", i, item(Material.STONE));
        data("ShopItem", pool);
        // Slot 53 is the next-page button; slot 45, clicked below, goes back to page 1.
        run("sudo alice ds list", "click alice 53");
        Inventory top = player("alice").getOpenInventory().getTopInventory();
        ListInterface secondPage = (ListInterface) top.getHolder();
        assertEquals(2, secondPage.getPage());
        assertEquals(Material.STONE, top.getItem(14).getType());
        assertNull(top.getItem(15));
        run("click alice 45");
        ListInterface firstPage = (ListInterface) player("alice").getOpenInventory().getTopInventory().getHolder();
        assertEquals(1, firstPage.getPage());
        // Both pages come from one order: the 15 entries on page 2 are none of the 45 on page 1.
        assertTrue(Collections.disjoint(firstPage.getItemLocation().values(), secondPage.getItemLocation().values()));
        // getItemLocation maps slot 0 of page 1 to that listing's id. Matching id plus ':' keeps
        // the check to that exact id.
        String id = firstPage.getItemLocation().get(0);
        assertTrue(printed(run("click alice 0"), "Item removed."));
        assertEquals(59, data("ShopItem").size());
        assertTrue(data("ShopItem").stream().noneMatch(e -> e.startsWith(id + ":")));
    }

    @Test
    void buylistShowsThePoolAndOnlyOperatorsRemove() {
        // One buy-back listing wants 16 coal at a price of 5 to 8, with limit 3 and stock 7.
        data("BuyShopItem", "b1:" + item(Material.COAL) + ":C:16:5.00:8.00:3:7");
        run("sudo bob ds buylist", "click bob 0");
        Inventory view = player("bob").getOpenInventory().getTopInventory();
        assertTrue(view.getHolder() instanceof BuyListInterface);
        // bob's click on slot 0 must leave the pool unchanged, because only alice, an operator,
        // removes listings.
        assertTrue(view.getItem(0).getItemMeta().getLore().contains("§7Amount wanted: §e16"));
        assertEquals(1, data("BuyShopItem").size());
        run("sudo alice ds buylist", "click alice 0");
        assertTrue(data("BuyShopItem").isEmpty());
    }

    @Test
    void buyingChargesAndGivesTheItem() {
        // The first listing sits in slot 10 of the shop GUI. bob pays 10 of his 25, leaving 15;
        // his bought count becomes 1 under the limit of 2, and the stock goes from 5 to 4.
        data("TodayItem", "s1:" + item(Material.DIAMOND) + ":C:10.00:2:5");
        List<String> out = run("money bob 25", "sudo bob ds shop", "click bob 10");
        assertTrue(printed(out, "Purchase complete!"));
        assertTrue(printed(run("money bob"), "bob has 15.00"));
        assertEquals(Material.DIAMOND, player("bob").getInventory().getItem(0).getType());
        assertEquals(1, ConfigUtil.data.getInt("PlayerBuyInfo.bob.s1"));
        assertEquals("s1:" + item(Material.DIAMOND) + ":C:10.00:2:4", data("TodayItem").get(0));
    }

    @Test
    void sellingTakesTheItemsAndPays() {
        // The listing wants 16 coal for 5.00 in all. bob's 20 coal drop to 4, his balance goes
        // from 0 to 5, and the stock drops from 5 to 4.
        data("BuyTodayItem", "b1:" + item(Material.COAL) + ":C:16:5.00:2:5");
        List<String> out = run("give bob coal 20", "sudo bob ds buyshop", "click bob 10");
        assertTrue(printed(out, "Sale complete!"));
        assertTrue(printed(run("money bob"), "bob has 5.00"));
        assertEquals(4, player("bob").getInventory().getItem(0).getAmount());
        assertEquals(1, ConfigUtil.data.getInt("BuyPlayerBuyInfo.bob.b1"));
        assertTrue(data("BuyTodayItem").get(0).endsWith(":C:16:5.00:2:4"));
    }

    @Test
    void helpFitsTheSender() {
        List<String> console = run("ds");
        // The console gets the admin command /ds break but not the player-only /ds shop. Operator
        // alice sees /ds buyadd, and bob sees /ds buylist but not /ds add.
        assertTrue(printed(console, "/ds break") && !printed(console, "/ds shop"));
        assertTrue(printed(run("sudo alice ds"), "/ds buyadd"));
        List<String> player = run("sudo bob ds help");
        assertTrue(printed(player, "/ds buylist") && !printed(player, "/ds add"));
    }
}
