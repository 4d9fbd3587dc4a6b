/*
 * Stand-in for Bukkit's Plugin interface.
 */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;

/**
 * Bukkit's Plugin also declares getConfig, onEnable and more.
 */
public interface Plugin {
    File getDataFolder();

    PluginDescriptionFile getDescription();

    Logger getLogger();

    boolean isEnabled();

    Server getServer();

    InputStream getResource(String filename);

    void saveResource(String resourcePath, boolean replace);
}
