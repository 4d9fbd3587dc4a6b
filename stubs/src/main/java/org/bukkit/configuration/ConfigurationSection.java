/*
 * Stand-in for Bukkit's ConfigurationSection: keys in order, values or nested sections, reached by
 * dotted paths.
 */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();

    /** The value at the path, or null. */
    public Object get(String path) {
        ConfigurationSection section = this;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.map.get(keys[i]);
            if (!(child instanceof ConfigurationSection))
                return null;
            section = (ConfigurationSection) child;
        }
        return section.map.get(keys[keys.length - 1]);
    }

    /** Sets the value, creating the sections on the way; null removes the key. A map becomes a section. */
    public void set(String path, Object value) {
        ConfigurationSection section = this;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.map.get(keys[i]);
            if (!(child instanceof ConfigurationSection)) {
                if (value == null)
                    return;
                child = new ConfigurationSection();
                section.map.put(keys[i], child);
            }
            section = (ConfigurationSection) child;
        }
        String key = keys[keys.length - 1];
        if (value == null)
            section.map.remove(key);
        else if (value instanceof Map)
            section.map.put(key, fromMap((Map<?, ?>) value));
        else
            section.map.put(key, value);
    }

    /** Replaces the contents with the given map, nested maps becoming sections. */
    protected void setAll(Map<?, ?> values) {
        map.clear();
        for (Map.Entry<?, ?> e : values.entrySet())
            set(String.valueOf(e.getKey()), e.getValue());
    }

    private static ConfigurationSection fromMap(Map<?, ?> values) {
        ConfigurationSection section = new ConfigurationSection();
        section.setAll(values);
        return section;
    }

    /** The values as plain nested maps, as YAML writes them. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet())
            out.put(e.getKey(), e.getValue() instanceof ConfigurationSection
                    ? ((ConfigurationSection) e.getValue()).toMap() : e.getValue());
        return out;
    }

    public boolean isSet(String path) {
        return get(path) != null;
    }

    /** The keys of this section; only the top level is listed, whatever deep says. */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(map.keySet());
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null && !(value instanceof ConfigurationSection) ? value.toString() : def;
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /** A new list that the caller may change; each entry as text, an absent list as an empty one. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List)
            for (Object o : (List<?>) value)
                if (o != null && !(o instanceof Map) && !(o instanceof List))
                    list.add(String.valueOf(o));
        return list;
    }
}
