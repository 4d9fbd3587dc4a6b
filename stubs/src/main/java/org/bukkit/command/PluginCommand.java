/*
 * Stand-in for Bukkit's PluginCommand: a command declared in a plugin.yml, handed to the executor
 * that the plugin sets.
 */
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin plugin;
    private CommandExecutor executor;

    public PluginCommand(String name, List<String> aliases, Plugin plugin) {
        super(name, aliases);
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** False when the plugin is disabled or set no executor, so the server reports it unknown. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!plugin.isEnabled() || executor == null)
            return false;
        executor.onCommand(sender, this, label, args);
        return true;
    }
}
