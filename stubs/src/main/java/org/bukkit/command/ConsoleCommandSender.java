// Stand-in for Bukkit's ConsoleCommandSender; records what it is sent.
package org.bukkit.command;

import java.util.*;
import org.bukkit.*;
import standin.TestServer;

public class ConsoleCommandSender implements CommandSender {
    private List<String> messages = new ArrayList<>();

    public List<String> getMessages() { return messages; } // stand-in only, colour codes kept
    public boolean hasPermission(String name) { return Bukkit.getPluginManager().defaultPermission(name, true); }
    public boolean isOp() { return true; }
    public String getName() { return "CONSOLE"; }

    public void sendMessage(String m) {
        messages.add(m);
        if (TestServer.echo) System.out.println("[console] " + ChatColor.stripColor(m));
    }
}
