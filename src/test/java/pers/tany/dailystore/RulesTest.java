package pers.tany.dailystore;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

import pers.tany.dailystore.gui.ShopInterface;
import pers.tany.dailystore.util.ConfigUtil;

/** The rules, branches and error paths the jobs rest on. */
class RulesTest extends ServerTest {
    /**
     * Only a fragment of each message is kept, because printed matches on contains.
     */
    static final String REFUSED = "You do not have permission";
    static final String NOT_POSITIVE = "Enter a number greater than 0.";
    static final String MIN_ABOVE_MAX = "The minimum price cannot be greater";

    @Test
    void adminCommandsRefuseNonOperators() {
        run("give bob diamond");
        // bob holds a diamond, so a refused /ds add is due to permission and not to an empty hand.
        for (String command : new String[] {"ds reload", "ds break", "ds add C 10", "ds buyadd C 1 1"})
            assertTrue(printed(run("sudo bob " + command), REFUSED), command);
        assertTrue(data("ShopItem").isEmpty() && data("BuyShopItem").isEmpty());
    }

    @Test
    void addAndBuyaddCheckTheirArguments() {
        // alice has been given nothing yet, so the empty-hand message comes before any argument
        // check.
        assertTrue(printed(run("sudo alice ds add C 10"), "Hold the item"));
        run("give alice diamond");
        assertTrue(printed(run("sudo alice ds add X 10"), "level does not exist"));
        assertTrue(printed(run("sudo alice ds add C 0"), NOT_POSITIVE));
        assertTrue(printed(run("sudo alice ds add C ten 20"), NOT_POSITIVE));
        // "NaN" parses as a double, yet it must still be refused as not greater than 0.
        assertTrue(printed(run("sudo alice ds add C 10 NaN"), NOT_POSITIVE));
        assertTrue(printed(run("sudo alice ds add C 10 20 -1 5"), NOT_POSITIVE));
        assertTrue(printed(run("sudo alice ds add C 20 10"), MIN_ABOVE_MAX));
        assertTrue(printed(run("sudo alice ds buyadd C 0 5"), NOT_POSITIVE));
        // A fractional amount such as 2.5 is refused with the same message as zero.
        assertTrue(printed(run("sudo alice ds buyadd C 2.5 5"), NOT_POSITIVE));
        // For buyadd the fields are amount 4, minimum 9 and maximum 3, so the minimum is above the
        // maximum.
        assertTrue(printed(run("sudo alice ds buyadd C 4 9 3 2"), MIN_ABOVE_MAX));
        // None of the refused commands may leave a listing behind in either pool.
        assertTrue(data("ShopItem").isEmpty() && data("BuyShopItem").isEmpty());
    }

    @Test
    void eachArgumentCountStoresItsFields() {
        // "12,5" takes a comma as the decimal point and is stored as 12.50 for both minimum and
        // maximum. With a third number, only the limit is set (3) and the stock stays 99999999.
        run("give alice diamond", "sudo alice ds add C 12,5", "sudo alice ds add C 10 20",
                "sudo alice ds add C 10 20 3", "sudo alice ds buyadd C 4 6", "sudo alice ds buyadd C 4 6 8",
                "sudo alice ds buyadd C 4 6 8 2");
        // Cutting from ":C:" drops the id and the serialized item, which differ per entry.
        List<String> shop = data("ShopItem").stream().map(e -> e.substring(e.indexOf(":C:"))).toList();
        assertEquals(List.of(":C:12.50:12.50:99999999:99999999", ":C:10.00:20.00:99999999:99999999",
                ":C:10.00:20.00:3:99999999"), shop);
        List<String> buy = data("BuyShopItem").stream().map(e -> e.substring(e.indexOf(":C:"))).toList();
        assertEquals(List.of(":C:4:6.00:6.00:99999999:99999999", ":C:4:6.00:8.00:99999999:99999999",
                ":C:4:6.00:8.00:2:99999999"), buy);
    }

    @Test
    void restockFillsLevelsInOrderUpToSevenPerRow() {
        // p0 to p4 are level A and p5 to p9 level C, each with limit 2 and stock 5.
        String[] pool = new String[10];
        for (int i = 0; i < pool.length; i++)
            pool[i] = "p" + i + ":" + item(Material.STONE) + ":" + (i < 5 ? "A" : "C") + ":1.00:1.00:2:5";
        data("ShopItem", pool);
        // Level C is listed before A. With ShopSize 1 the test expects one row of seven: all five
        // C listings, then two from A.
        ConfigUtil.config.set("Level", List.of("C:100", "A:100"));
        ConfigUtil.config.set("ShopSize", 1);
        // bob's bought count, the old listing and his open shop are set up so the restock can be
        // seen clearing each of them.
        ConfigUtil.data.set("PlayerBuyInfo.bob.p1", 1);
        data("TodayItem", "s1:" + item(Material.STONE) + ":C:1.00:2:5");
        run("sudo bob ds shop", "ds break");
        List<String> today = data("TodayItem");
        assertEquals(7, today.size());
        assertEquals(5, today.stream().filter(e -> e.contains(":C:")).count());
        assertTrue(ConfigUtil.data.getConfigurationSection("PlayerBuyInfo").getKeys(false).isEmpty());
        assertFalse(player("bob").getOpenInventory().getTopInventory().getHolder() instanceof ShopInterface);
    }

    @Test
    void anEmptyDrawBroadcastsTheFailure() {
        // Both pools are empty, so the restock broadcasts that nothing was stocked in either shop.
        List<String> out = run("ds break");
        assertTrue(printed(out, "No items were stocked today") && printed(out, "No items are wanted today"));
        ConfigUtil.config.set("DailyResetMessage", false);
        assertFalse(printed(run("ds break"), "No items were stocked today"));
    }

    @Test
    void shopRefusesSoldOutLimitReachedAndTooLittleMoney() {
        // s1 has stock 0; s2 has limit 1, which bob has already reached; s3 costs 10 against his
        // 5. They fill slots 10, 11 and 12 in that order.
        data("TodayItem", "s1:" + item(Material.DIAMOND) + ":C:1.00:2:0",
                "s2:" + item(Material.DIAMOND) + ":C:1.00:1:5", "s3:" + item(Material.DIAMOND) + ":C:10.00:2:5");
        ConfigUtil.data.set("PlayerBuyInfo.bob.s2", 1);
        run("money bob 5", "sudo bob ds shop");
        assertTrue(printed(run("click bob 10"), "This item is sold out"));
        assertTrue(printed(run("click bob 11"), "You have reached the purchase limit"));
        assertTrue(printed(run("click bob 12"), "You do not have enough money"));
        // None of the three refusals may charge bob or give him an item.
        assertTrue(printed(run("money bob"), "bob has 5.00"));
        assertNull(player("bob").getInventory().getItem(0));
    }

    @Test
    void aStaleViewIsRefusedUntilRebuilt() {
        // bob and carol both open the shop while the stock is 5.
        data("TodayItem", "s1:" + item(Material.DIAMOND) + ":C:10.00:2:5");
        run("money bob 50", "money carol 50", "sudo bob ds shop", "sudo carol ds shop");
        // runLine without a tick in between lets carol click a view that was built before bob's
        // purchase lowered the stock.
        server.runLine("click bob 10");
        server.runLine("click carol 10");
        assertTrue(printed(run("money carol"), "carol has 50.00"));
        // server.output is read directly, because these two clicks did not go through run.
        assertTrue(printed(server.output, "The listing has changed"));
        // This click goes through run, after the ticks, so it succeeds: carol pays 10 of 50, and
        // the stock goes from 4 to 3.
        run("click carol 10");
        assertTrue(printed(run("money carol"), "carol has 40.00"));
        assertTrue(data("TodayItem").get(0).endsWith(":C:10.00:2:3"));
    }

    @Test
    void unlimitedListingsAreNeverCountedDown() {
        // 99999999 in both the limit and stock fields marks the listing as unlimited.
        String listing = "s1:" + item(Material.DIAMOND) + ":C:1.00:99999999:99999999";
        data("TodayItem", listing);
        run("money bob 5", "sudo bob ds shop", "click bob 10", "click bob 10");
        // Two purchases at 1.00 stack two diamonds in slot 0, while the listing and bob's bought
        // counts stay untouched.
        assertEquals(2, player("bob").getInventory().getItem(0).getAmount());
        assertEquals(List.of(listing), data("TodayItem"));
        assertFalse(ConfigUtil.data.isSet("PlayerBuyInfo.bob.s1"));
    }

    @Test
    void sellingRefusesTooFewItems() {
        data("BuyTodayItem", "b1:" + item(Material.COAL) + ":C:16:5.00:2:5");
        // 16 coal are wanted and bob has only 10, so he keeps all 10 and is not paid.
        List<String> out = run("give bob coal 10", "sudo bob ds buyshop", "click bob 10");
        assertTrue(printed(out, "You do not have enough of this item"));
        assertEquals(10, player("bob").getInventory().getItem(0).getAmount());
        assertTrue(printed(run("money bob"), "bob has 0.00"));
    }

    @Test
    void unreadableItemDataShowsBedrockAndRefusesTrades() {
        // "not-an-item" cannot be read back by ItemData.read, so the listing is shown as a named
        // bedrock item.
        data("TodayItem", "s1:not-an-item:C:1.00:2:5");
        data("BuyTodayItem", "b1:not-an-item:C:1:5.00:2:5");
        run("money bob 5", "give bob coal", "sudo bob ds shop");
        Inventory top = player("bob").getOpenInventory().getTopInventory();
        assertEquals(Material.BEDROCK, top.getItem(10).getType());
        assertEquals("§cItem data unavailable", top.getItem(10).getItemMeta().getDisplayName());
        assertTrue(printed(run("click bob 10"), "cannot be traded"));
        // The buy-back side refuses the same unreadable listing, with a message that names its id.
        assertTrue(printed(run("sudo bob ds buyshop", "click bob 10"), "Rejected a trade of listing b1"));
        assertTrue(printed(run("money bob"), "bob has 5.00"));
        assertEquals(1, player("bob").getInventory().getItem(0).getAmount());
        // Neither the money, the coal nor either listing's limit and stock fields may change.
        assertTrue(data("TodayItem").get(0).endsWith(":2:5") && data("BuyTodayItem").get(0).endsWith(":2:5"));
    }

    @Test
    void configChecksWarnAndFallBack() throws Exception {
        // "english" is neither zh_cn nor en_us, so Lang.use handles it as zh_cn. That is why the
        // ShopSize warning is matched in Chinese.
        setConfig("Language: en_us", "Language: english");
        setConfig("ShopSize: 2", "ShopSize: 9");
        List<String> out = run("ds reload");
        assertTrue(printed(out, "Language must be zh_cn or en_us"));
        assertTrue(printed(out, "ShopSize 只能填 1 至 4，当前为 9，按 4 处理"));
        data("TodayItem", "s1:" + item(Material.DIAMOND) + ":C:1.00:2:5");
        run("sudo bob ds shop");
        // A ShopSize of 9 falls back to 4, and the test expects a 54-slot shop inventory for it.
        assertEquals(54, player("bob").getOpenInventory().getTopInventory().getSize());
    }
}
