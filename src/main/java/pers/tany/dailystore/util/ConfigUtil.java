/*
 * Loads config.yml, data.yml and the language's message file into shared static fields that the
 * rest of the plugin reads and writes, and checks the shop row counts. Inside load the language is
 * set before loadMessage picks a file, and the message file gets the bundled copy attached as
 * defaults. LOCK is the object that the reset and save code synchronize on.
 */
package pers.tany.dailystore.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import pers.tany.dailystore.Main;

public class ConfigUtil {
    /** 商店最多 4 排。 **/
    public static final int MAX_ROWS = 4;

    /**
     * Reused for each file in turn; after load it points at the message file, not config.yml.
     */
    public static File file;

    public static FileConfiguration config;

    public static FileConfiguration data;

    public static final Object LOCK = new Object();

    public static FileConfiguration message;

    public static void load(){
        file = new File(Main.plugin.getDataFolder(), "config.yml");
        config = YamlConfiguration.loadConfiguration(file);
        // 语言字段只认精准写法，写错时发出警告。
        String language = config.getString("Language", "zh_cn");
        // The language is applied before the message file is chosen, because loadMessage asks Lang
        // which file to use.
        if (!Lang.use(language))
            Main.plugin.getLogger().warning("Language 只能填 zh_cn 或 en_us，当前为 " + language + "，按 zh_cn 处理 / Language must be zh_cn or en_us; using zh_cn.");
        file = new File(Main.plugin.getDataFolder(), "data.yml");
        data = YamlConfiguration.loadConfiguration(file);
        loadMessage();

        checkRows("ShopSize");
        checkRows("BuyShopSize");
    }


    private static void loadMessage() {
        String name = Lang.english() ? "message_en_us.yml" : "message.yml";
        file = new File(Main.plugin.getDataFolder(), name);
        // A missing message file is first copied out of the plugin jar; an existing file is not
        // overwritten.
        if (!file.exists())
            Main.plugin.saveResource(name, false);
        message = YamlConfiguration.loadConfiguration(file);
        // 挂载内置资源作为默认值：文件中缺失的消息键使用内置文本。
        YamlConfiguration defaults = readResource(name);
        if (defaults != null)
            message.setDefaults(defaults);
    }

    /**
     * Reads the whole bundled resource as UTF-8 text. A missing resource or a read or parse
     * failure returns null, which leaves the messages without defaults.
     */
    private static YamlConfiguration readResource(String name) {
        try (InputStream in = Main.plugin.getResource(name)) {
            if (in == null)
                return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            YamlConfiguration yaml = new YamlConfiguration();
            yaml.loadFromString(new String(out.toByteArray(), StandardCharsets.UTF_8));
            return yaml;
        } catch (IOException | InvalidConfigurationException e) {
            return null;
        }
    }

    /** 行数限制在 1 至 MAX_ROWS 之间 **/
    static public int clampRows(int rows) {
        // For example, 0 becomes 1 and 6 becomes MAX_ROWS, which is 4.
        return Math.max(1, Math.min(MAX_ROWS, rows));
    }

    static public int rows(String key) {
        return clampRows(config.getInt(key, 2));
    }

    private static void checkRows(String key) {
        int rows = config.getInt(key, 2);
        // Warns only when the value was out of range; for example, 5 is reported as using 4.
        if (rows != clampRows(rows))
            Main.plugin.getLogger().warning(Lang.t(key + " 只能填 1 至 " + MAX_ROWS + "，当前为 " + rows + "，按 " + clampRows(rows) + " 处理", key + " must be between 1 and " + MAX_ROWS + "; found " + rows + ", using " + clampRows(rows) + " instead."));
    }
}
