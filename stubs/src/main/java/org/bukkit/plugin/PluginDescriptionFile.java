/*
 * Stand-in for Bukkit's PluginDescriptionFile: the parsed plugin.yml.
 */
package org.bukkit.plugin;

import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile {
    private final YamlConfiguration yaml;

    public PluginDescriptionFile(YamlConfiguration yaml) {
        this.yaml = yaml;
    }

    public String getName() {
        return yaml.getString("name");
    }

    public String getVersion() {
        return yaml.getString("version");
    }

    public String getMain() {
        return yaml.getString("main");
    }

    /** The whole plugin.yml, for its commands and permissions. */
    public YamlConfiguration getYaml() {
        return yaml;
    }
}
