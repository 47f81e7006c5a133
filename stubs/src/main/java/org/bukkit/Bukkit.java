// Stand-in for Bukkit's static gateway to the current stand-in Server.
package org.bukkit;

import java.util.*;
import java.util.function.Predicate;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static Server server;

    public static Server getServer() { return server; }
    /**
     * Replaces any earlier server, whereas Bukkit's own setServer throws once a server is set.
     */
    public static void setServer(Server s) { server = s; } // again for each test server
    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static Entity getEntity(UUID id) { return server.getEntity(id); }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static String getBukkitVersion() { return "1.16.5-R0.1-SNAPSHOT"; }

    public static Player getPlayer(UUID id) { return find(p -> p.getUniqueId().equals(id)); }
    /**
     * Only an exact name, ignoring case, matches here, whereas Bukkit's getPlayer(String) also
     * matches the start of a name.
     */
    public static Player getPlayer(String name) { return find(p -> p.getName().equalsIgnoreCase(name)); }
    private static Player find(Predicate<Player> f) { return server.online.stream().filter(f).findFirst().orElse(null); }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0) throw new IllegalArgumentException("Size must be a multiple of 9");
        return new Inventory(owner, size, title);
    }
}
