package pers.tany.dailystore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import pers.tany.dailystore.util.ConfigUtil;
import pers.tany.yukinoaapi.interfacepart.serializer.ISerializer;

/** Starts the stand-in server in a folder of its own with the plug-in, in English. */
abstract class ServerTest {
    @TempDir
    File dir;
    Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(dir);
        server.loadPlugin(new File("target/classes"));
        setConfig("Language: zh_cn", "Language: en_us");
        run("ds reload", "op alice");
    }

    /** Replaces text in config.yml; a reload applies it. */
    void setConfig(String from, String to) throws Exception {
        File config = new File(dir, "plugins/DailyStore/config.yml");
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace(from, to));
    }

    /** Runs console lines, one tick after each, and returns what they printed. */
    List<String> run(String... lines) {
        int from = server.output.size();
        for (String line : lines) {
            server.runLine(line);
            server.tick();
        }
        return new ArrayList<>(server.output.subList(from, server.output.size()));
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++)
            server.tick();
    }

    boolean printed(List<String> out, String text) {
        return out.stream().anyMatch(l -> l.contains(text));
    }

    Player player(String name) {
        return server.getPlayer(name);
    }

    static String item(Material material) {
        return ISerializer.serializerItemStack(new ItemStack(material));
    }

    /** Sets a data.yml list, as /ds add or a restock would have. */
    static void data(String key, String... entries) {
        ConfigUtil.data.set(key, new ArrayList<>(List.of(entries)));
    }

    static List<String> data(String key) {
        return ConfigUtil.data.getStringList(key);
    }
}
