/*
 * The plugin's language, zh_cn or en_us, chosen by ConfigUtil from config.yml, and the fixed texts
 * of the GUIs in both languages. Events tells frames and page buttons apart by these names, so each
 * is distinct.
 */
package pers.tany.dailystore.util;

public class Lang {

    private static boolean english;

    /** 只认 zh_cn 与 en_us；其他写法返回 false，并按 zh_cn 处理。 **/
    public static boolean use(String language) {
        english = "en_us".equals(language);
        return english || "zh_cn".equals(language);
    }

    public static boolean english() {
        return english;
    }

    public static String t(String zh, String en) {
        return english ? en : zh;
    }

    public static String shopFrameName() {
        return t("§6§l每日商店", "§6§lDaily Shop");
    }

    public static String buyShopFrameName() {
        return t("§6§l每日收购", "§6§lDaily Buy-back");
    }

    public static String introName() {
        return t("§e§l商品列表", "§e§lItem List");
    }

    public static String previousPageName() {
        return t("§a上一页", "§aPrevious Page");
    }

    public static String nextPageName() {
        return t("§a下一页", "§aNext Page");
    }

    public static String unlimited() {
        return t("无限", "Unlimited");
    }
}
