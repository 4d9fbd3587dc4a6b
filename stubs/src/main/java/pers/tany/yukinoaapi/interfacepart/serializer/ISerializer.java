/*
 * Stand-in for YukiNoaAPI's ISerializer, written from the plug-in's calls: a whole item stack as
 * one line of text without ':' (Base64 of its YAML form), and back.
 */
package pers.tany.yukinoaapi.interfacepart.serializer;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.Material;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public interface ISerializer {
    static String serializerItemStack(ItemStack item) {
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set("type", item.getType().name());
        yaml.set("amount", item.getAmount());
        yaml.set("damage", (int) item.getDurability());
        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            yaml.set("meta", true);
            yaml.set("name", meta.getDisplayName());
            yaml.set("lore", meta.getLore());
            if (meta instanceof SkullMeta)
                yaml.set("owner", ((SkullMeta) meta).getOwner());
        }
        return Base64.getEncoder().encodeToString(yaml.saveToString().getBytes(StandardCharsets.UTF_8));
    }

    /** Throws IllegalArgumentException for text that serializerItemStack did not write. */
    static ItemStack deserializerItemStack(String data) {
        YamlConfiguration yaml = new YamlConfiguration();
        try {
            yaml.loadFromString(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
        } catch (InvalidConfigurationException e) {
            throw new IllegalArgumentException("Not an item: " + data, e);
        }
        ItemStack item = new ItemStack(Material.valueOf(yaml.getString("type")), yaml.getInt("amount"), (short) yaml.getInt("damage"));
        if (yaml.getBoolean("meta")) {
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(yaml.getString("name"));
            if (yaml.isSet("lore"))
                meta.setLore(yaml.getStringList("lore"));
            if (meta instanceof SkullMeta)
                ((SkullMeta) meta).setOwner(yaml.getString("owner"));
            item.setItemMeta(meta);
        }
        return item;
    }
}
