/*
 * Stand-in for Bukkit's FileConfiguration: a root section with defaults, saved to and loaded from
 * text.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

public abstract class FileConfiguration extends ConfigurationSection {
    protected ConfigurationSection defaults;

    /** The value at the path, else the default at that path. */
    @Override
    public Object get(String path) {
        Object value = super.get(path);
        return value != null || defaults == null ? value : defaults.get(path);
    }

    /** The value set in this configuration itself, ignoring defaults. */
    protected Object ownValue(String path) {
        return super.get(path);
    }

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    public void addDefault(String path, Object value) {
        if (defaults == null)
            defaults = new ConfigurationSection();
        defaults.set(path, value);
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public void save(File file) throws IOException {
        if (file.getAbsoluteFile().getParentFile() != null)
            file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
