/*
 * Stand-in for Bukkit's YamlConfiguration, reading and writing through SnakeYAML. An empty section
 * is written as {} and comes back as a section.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() {
        return options;
    }

    private static Yaml yaml() {
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dump.setIndent(2);
        dump.setWidth(Integer.MAX_VALUE);
        return new Yaml(new SafeConstructor(new LoaderOptions()), new org.yaml.snakeyaml.representer.Representer(dump), dump);
    }

    @Override
    public String saveToString() {
        if (options.copyDefaults && defaults != null)
            copy(defaults, "");
        StringBuilder text = new StringBuilder();
        if (options.header != null)
            for (String line : options.header.split("\n"))
                text.append("# ").append(line).append('\n');
        if (!map.isEmpty())
            text.append(yaml().dump(toMap()));
        return text.toString();
    }

    private void copy(ConfigurationSection from, String prefix) {
        for (String key : from.getKeys(false)) {
            Object value = from.get(key);
            if (value instanceof ConfigurationSection)
                copy((ConfigurationSection) value, prefix + key + ".");
            else if (ownValue(prefix + key) == null)
                set(prefix + key, value);
        }
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object loaded;
        try {
            loaded = yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException("Invalid YAML", e);
        }
        if (loaded != null && !(loaded instanceof Map))
            throw new InvalidConfigurationException("Top level is not a map", null);
        // Header comments in the text are not read back into the options here, unlike Bukkit.
        setAll(loaded == null ? Map.of() : (Map<?, ?>) loaded);
    }

    /** Loads a file; a missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                config.load(file);
            } catch (Exception e) {
                // Failures go to standard error in this stub, while Bukkit logs them at severe
                // level through its logger.
                System.err.println("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }
}
