// Stand-in for Bukkit's Server: a concrete in-memory server.
package org.bukkit;

import java.io.File;
import java.util.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    public final List<Player> online = new ArrayList<>(); // stand-in only, in join order
    private Map<String, World> worlds = new LinkedHashMap<>();
    private File folder;
    private PluginManager plugins = new PluginManager();
    private ServicesManager services = new ServicesManager();
    private ConsoleCommandSender console = new ConsoleCommandSender();

    public Server(File folder) { this.folder = folder; }

    public File getWorldContainer() { return folder; } // holds plugins/<name>
    public PluginManager getPluginManager() { return plugins; }
    public ServicesManager getServicesManager() { return services; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public World getWorld(String name) { return worlds.get(name); }
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    /**
     * A copy taken at the call, unlike Bukkit, whose getOnlinePlayers gives an unmodifiable view
     * that follows later joins and quits.
     */
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(online); }
    // The loaded world of that name, or a new one.
    public World createWorld(WorldCreator c) { return worlds.computeIfAbsent(c.name(), World::new); }

    public Entity getEntity(UUID id) {
        for (World w : worlds.values()) for (Entity e : w.getEntities()) if (e.getUniqueId().equals(id)) return e;
        return null;
    }

    // By name or alias, of an enabled plug-in.
    public PluginCommand getPluginCommand(String name) {
        for (Plugin p : plugins.getPlugins()) {
            PluginCommand c = p.isEnabled() && p instanceof JavaPlugin ? ((JavaPlugin) p).getCommand(name) : null;
            if (c != null) return c;
        }
        return null;
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] a = line.split(" ");
        PluginCommand c = getPluginCommand(a[0]);
        if (c == null) sender.sendMessage("Unknown command. Type \"/help\" for help.");
        else c.execute(sender, a[0], Arrays.copyOfRange(a, 1, a.length));
        return c != null;
    }
}
