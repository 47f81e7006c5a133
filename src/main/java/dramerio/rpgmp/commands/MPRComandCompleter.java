package dramerio.rpgmp.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Suggests /marketplaceregion subcommands, offered only to operators or holders of the admin
 * permission, with "help" for everyone. For the six region subcommands it gives a "<name>" hint
 * while the second argument is still empty.
 */
public class MPRComandCompleter implements TabCompleter {


    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            if (commandSender.isOp() || commandSender.hasPermission("rpgmarketplace.admin")) {
                completions.add("create");
                completions.add("delete");
                completions.add("A");
                completions.add("B");
                completions.add("status");
                completions.add("list");
                completions.add("check");
            }
            completions.add("help");
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("create") || args[0].equalsIgnoreCase("delete") || args[0].equalsIgnoreCase("status") ||
                    args[0].equalsIgnoreCase("A") || args[0].equalsIgnoreCase("B") || args[0].equalsIgnoreCase("check")) {
                if (args[1].isEmpty()) {
                    completions.add("<name>");
                }
            }
        }

        return completions;
    }

}
