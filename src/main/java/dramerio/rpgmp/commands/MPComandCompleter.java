package dramerio.rpgmp.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Suggests /marketplace subcommands filtered by the sender's permissions. At the second argument
 * it only gives a placeholder hint for the name and price subcommands.
 */
public class MPComandCompleter implements TabCompleter {


    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            if (commandSender.hasPermission("rpgmarketplace.create")) {
                completions.add("create");
                completions.add("open");
                completions.add("price");
            }
            if (commandSender.hasPermission("rpgmarketplace.name")) {
                completions.add("name");
            }
            if (commandSender.hasPermission("rpgmarketplace.priceall")) {
                completions.add("priceall");
            }
            if (commandSender.hasPermission("rpgmarketplace.afk")) {
                completions.add("afk");
            }
            // Admin entries appear for operators even without rpgmarketplace.admin; "help" is
            // offered to everyone.
            if (commandSender.isOp() || commandSender.hasPermission("rpgmarketplace.admin")) {
                completions.add("itemlist");
                completions.add("additem");
                completions.add("mode");
                completions.add("fclose");
                completions.add("fcloseall");
                completions.add("allowmarketcreation");
                completions.add("reload");
            }
            completions.add("help");
        } else if (args.length == 2) {

            if (args[0].equalsIgnoreCase("create") || args[0].equalsIgnoreCase("name")) {
                // The placeholder shows only while the second argument is still empty. Once typing
                // starts, or for any other subcommand or a later argument, the list is empty.
                if (args[1].isEmpty()) {
                    completions.add("<name>");
                }
            } else if (args[0].equalsIgnoreCase("price") || args[0].equalsIgnoreCase("priceall")) {
                if (args[1].isEmpty()) {
                    completions.add("<cost>");
                }
            }
        }

        return completions;
    }

}
