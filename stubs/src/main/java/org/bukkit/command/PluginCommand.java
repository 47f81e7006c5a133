// Stand-in for Bukkit's PluginCommand.
package org.bukkit.command;

import java.util.*;

public final class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name) { super(name); }

    public void setExecutor(CommandExecutor e) { executor = e; }
    public void setTabCompleter(TabCompleter c) { completer = c; }

    // On false the sender gets the usage, <command> standing for the label.
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean ok = executor != null && executor.onCommand(sender, this, label, args);
        if (!ok && !getUsage().isEmpty())
            for (String line : getUsage().replace("<command>", label).split("\n")) sender.sendMessage(line);
        return ok;
    }

    // Empty without a completer (real Bukkit lists player names then).
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> r = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        return r == null ? new ArrayList<>() : r;
    }
}
