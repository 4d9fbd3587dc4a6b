/*
 * Stand-in for the Minecraft server (not rebuilt): it loads one plug-in jar as a server does,
 * ticks the scheduler 20 times a second on its main thread, registers a Vault economy with
 * balances in memory, and runs console lines that stand in for players. Everything a player
 * would see is printed. Tests may create it with a folder of their own and tick it themselves.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final World world = new World(this, "world");
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final PluginManager pluginManager = new PluginManager(this);
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler.Ticking scheduler = new BukkitScheduler.Ticking();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> operators = new HashSet<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    /** Balances of the economy that stands in for Vault with an economy plug-in. */
    private final Map<String, Double> balances = new HashMap<>();
    /** Every printed line without colour codes, for tests to read. */
    public final List<String> output = new ArrayList<>();
    private boolean stopped;

    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        servicesManager.register(Economy.class, new Economy() {
            @Override
            public double getBalance(OfflinePlayer player) {
                return balances.getOrDefault(player.getName(), 0.0);
            }

            @Override
            public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
                double balance = getBalance(player);
                if (amount < 0 || amount > balance)
                    return new EconomyResponse(0, balance, false, "Insufficient funds");
                balances.put(player.getName(), balance - amount);
                return new EconomyResponse(amount, balance - amount, true, null);
            }

            @Override
            public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
                double balance = getBalance(player);
                if (amount < 0)
                    return new EconomyResponse(0, balance, false, "Cannot deposit negative funds");
                balances.put(player.getName(), balance + amount);
                return new EconomyResponse(amount, balance + amount, true, null);
            }
        });
    }

    /** java -jar stubs.jar plugin.jar: runs in the working folder until `stop` or end of input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.loadPlugin(new File(args[0]));
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; )
                    lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        // One console line per tick, so work a line queues runs before the next line.
        while (!server.stopped) {
            long start = System.currentTimeMillis();
            String line = lines.poll();
            if (line != null)
                server.runLine(line);
            server.tick();
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
        System.exit(0);
    }

    public void print(String line) {
        String plain = ChatColor.stripColor(line);
        output.add(plain);
        System.out.println(plain);
    }

    public void tick() {
        scheduler.tick();
    }

    /** Loads a plug-in jar or classes folder: plugin.yml, main class, commands, then onEnable. */
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        YamlConfiguration yaml = new YamlConfiguration();
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yaml.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yaml);
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()), loader);
        ConfigurationSection declared = yaml.getConfigurationSection("commands");
        for (String name : declared == null ? Set.<String>of() : declared.getKeys(false)) {
            List<String> aliases = yaml.getStringList("commands." + name + ".aliases");
            if (aliases.isEmpty() && yaml.isSet("commands." + name + ".aliases"))
                aliases.add(yaml.getString("commands." + name + ".aliases"));
            PluginCommand command = new PluginCommand(name, aliases, plugin);
            commands.put(name.toLowerCase(Locale.ROOT), command);
            for (String alias : aliases)
                commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
        }
        plugins.add(plugin);
        print("Enabling " + description.getName() + " v" + description.getVersion());
        plugin.setEnabled(true);
        try {
            plugin.onEnable();
        } catch (Throwable e) {
            print("Error occurred while enabling " + description.getName() + ": " + e);
            e.printStackTrace();
            pluginManager.disablePlugin(plugin);
        }
        return plugin;
    }

    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled())
            return;
        print("Disabling " + plugin.getDescription().getName());
        ((JavaPlugin) plugin).setEnabled(false);
        scheduler.cancelTasks(plugin);
        ((JavaPlugin) plugin).onDisable();
    }

    /** One console line: a keyword below, else a command run as the console. */
    public void runLine(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0].toLowerCase(Locale.ROOT)) {
                case "":
                    return;
                case "stop":
                    for (JavaPlugin plugin : plugins)
                        pluginManager.disablePlugin(plugin);
                    stopped = true;
                    print("Server stopped");
                    return;
                case "sudo":
                    dispatch(getPlayer(w[1]), String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
                    return;
                case "op":
                    operators.add(getPlayer(w[1]).getName());
                    print("Made " + w[1] + " a server operator");
                    return;
                case "deop":
                    operators.remove(getPlayer(w[1]).getName());
                    print("Made " + w[1] + " no longer a server operator");
                    return;
                case "give":
                    Player receiver = getPlayer(w[1]);
                    ItemStack item = new ItemStack(Material.valueOf(w[2].toUpperCase(Locale.ROOT)), w.length > 3 ? Integer.parseInt(w[3]) : 1);
                    for (ItemStack rest : receiver.getInventory().addItem(item).values())
                        world.dropItemNaturally(receiver.getLocation(), rest);
                    print("Gave " + item + " to " + w[1]);
                    return;
                case "click":
                    click(getPlayer(w[1]), Integer.parseInt(w[2]));
                    return;
                case "view":
                    Player viewer = getPlayer(w[1]);
                    show(viewer.getOpenInventory().getTopInventory());
                    show(viewer.getInventory());
                    return;
                case "money":
                    Player owner = getPlayer(w[1]);
                    if (w.length > 2)
                        balances.put(owner.getName(), Double.parseDouble(w[2]));
                    print(owner.getName() + " has " + String.format(Locale.ROOT, "%.2f", balances.getOrDefault(owner.getName(), 0.0)));
                    return;
                default:
                    dispatch(console, line.trim());
            }
        } catch (RuntimeException e) {
            print("Cannot run '" + line + "': " + e);
        }
    }

    /** Clicks a raw slot of the player's open view; an uncancelled click picks the item up. */
    public InventoryClickEvent click(Player player, int rawSlot) {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), rawSlot);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && event.getCurrentItem() != null) {
            print("[" + player.getName() + "] picked up " + event.getCurrentItem());
            // An uncancelled click only empties the clicked slot and prints the item, while Bukkit
            // would move the item onto the player's cursor.
            event.getClickedInventory().setItem(event.getSlot(), null);
        }
        return event;
    }

    private void show(Inventory inventory) {
        print(ChatColor.stripColor(inventory.getTitle()) + " (" + inventory.getSize() + " slots)");
        for (int i = 0; i < inventory.getSize(); i++)
            if (inventory.getItem(i) != null)
                print("  " + i + ": " + inventory.getItem(i));
    }

    /** Runs a command line such as "ds shop" as the sender; the command name is case-insensitive. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = (line.startsWith("/") ? line.substring(1) : line).split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        // A command that returns false also prints the unknown-command message here; Bukkit sends
        // that message only when no command of that name exists.
        if (command == null || !command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length)))
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
    }

    /** The online player of that name; a player joins when first named. */
    public Player getPlayer(String name) {
        // Bukkit's getPlayer returns null for a name with no online player, but this stub creates
        // the player, prints a join line and keeps it online for the rest of the run.
        return players.computeIfAbsent(name, n -> {
            print(n + " joined the game");
            return new Player(this, n);
        });
    }

    public boolean isOp(String name) {
        return operators.contains(name);
    }

    /** By the permission's plugin.yml default: true, false, op or not op; undeclared ones need op. */
    public boolean hasPermission(Player player, String permission) {
        for (JavaPlugin plugin : plugins) {
            String def = plugin.getDescription().getYaml().getString("permissions." + permission + ".default");
            if (def != null) {
                switch (def.toLowerCase(Locale.ROOT)) {
                    case "true": return true;
                    case "false": return false;
                    case "not op": return !player.isOp();
                    default: return player.isOp();
                }
            }
        }
        return player.isOp();
    }

    public int broadcastMessage(String message) {
        // The message is printed once with a prefix instead of being sent to each player.
        print("[Broadcast] " + message);
        // Counts every player, while Bukkit counts only those who hold the broadcast permission.
        return players.size();
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld() {
        return world;
    }

    public String getName() {
        return "StandInServer";
    }

    /**
     * A fixed string, where Bukkit reports the build that is running.
     */
    public String getVersion() {
        return "stand-in (MC: 1.12.2)";
    }

    public boolean getOnlineMode() {
        // Always true, while Bukkit takes online mode from the server's settings.
        return true;
    }
}
