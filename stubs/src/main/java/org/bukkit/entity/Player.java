// Stand-in for Bukkit's Player; records what it is sent.
package org.bukkit.entity;

import java.util.*;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.*;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import standin.TestServer;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private List<String> messages = new ArrayList<>();
    private Map<String, Boolean> permissions = new HashMap<>();

    public Player(String name, Location loc) { super(loc, name); }

    public List<String> getMessages() { return messages; } // stand-in only, colour codes kept
    public void setPermission(String name, boolean value) { permissions.put(name.toLowerCase(), value); } // stand-in only
    public boolean isOnline() { return Bukkit.getServer().online.contains(this); }
    public Player getPlayer() { return isOnline() ? this : null; }
    public Spigot spigot() { return new Spigot(); }

    public void sendMessage(String m) {
        messages.add(m);
        if (TestServer.echo) System.out.println("[" + getName() + "] " + ChatColor.stripColor(m));
    }

    // Else plugin.yml's default decides.
    public boolean hasPermission(String name) {
        Boolean b = permissions.get(name.toLowerCase());
        return b != null ? b : Bukkit.getPluginManager().defaultPermission(name, isOp());
    }

    // Leaves as on a quit; the reason the player is shown counts as a message.
    public void kickPlayer(String reason) {
        if (!isOnline()) return;
        if (reason != null) sendMessage(reason);
        closeInventory();
        Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(this));
        Bukkit.getServer().online.remove(this);
    }

    // Unless cancelled, gets off any vehicle and moves to the event's destination.
    public boolean teleport(Location to, TeleportCause cause) {
        PlayerTeleportEvent e = new PlayerTeleportEvent(this, getLocation(), to, cause);
        Bukkit.getPluginManager().callEvent(e);
        if (e.isCancelled() || getVehicle() != null && !leaveVehicle()) return false;
        loc = e.getTo().clone();
        return true;
    }

    public class Spigot {
        public void sendMessage(BaseComponent c) { Player.this.sendMessage(c.toLegacyText()); }
        public void sendMessage(BaseComponent... c) { Player.this.sendMessage(BaseComponent.toLegacyText(c)); }
    }
}
