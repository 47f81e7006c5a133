/*
 * Handles the region admin command. Console senders are refused, and an empty or help call prints
 * usage to anyone; every other subcommand needs the admin permission. Arguments pass a fixed order
 * of checks (list, exact argument count, create, known subcommand, region existence) before the
 * switch acts on ManagerWR. Because of that order, each switch branch can assume a name was given
 * and the region exists. Corner names are stored in upper case.
 */
package dramerio.rpgmp.commands;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import dramerio.rpgmp.managers.ManagerWR;
import dramerio.rpgmp.utiles.Configuration;
import dramerio.rpgmp.utiles.Mensajes;

/**
 * Handles /marketplaceregion: the regions where markets may be created.
 */
public class ComandosMPR implements CommandExecutor {

    /**
     * Read once when this executor is constructed, so ManagerWR must be created first or this
     * field stays null.
     */
    private ManagerWR managerWR = ManagerWR.instance;

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if (!(commandSender instanceof Player)) {
            Bukkit.getConsoleSender().sendMessage(Mensajes.ChatOnColor("&6[RPG Marketplace] &8>> &4&lYou cant execute commands from the console"));
            // Returning false also makes Bukkit show the command's usage text.
            return false;
        }
        Player player = (Player) commandSender;
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            help(player);
            return true;
        }
        // Help is handled before the permission check, so anyone can read the usage; everything
        // below needs admin rights.
        if (!player.hasPermission("rpgmarketplace.admin")) {
            player.sendMessage(Configuration.Msg_No_Permission());
            return true;
        }
        if (args[0].equalsIgnoreCase("list")) {
            player.sendMessage(Mensajes.ChatOnColor("&6 Regions: &e" + String.join("&7, &e", managerWR.getRegionNames())));
            return true;
        }
        // Apart from list, every subcommand takes exactly one region name, so "/marketplaceregion
        // create" with no name falls back to help.
        if (args.length != 2) {
            help(player);
            return true;
        }
        String name = args[1];
        String sub = args[0].toLowerCase();
        if (sub.equals("create")) {
            if (managerWR.exists(name)) {
                player.sendMessage(Mensajes.ChatOnColor("&4 Region &e" + name + " &4already exists."));
            } else {
                managerWR.createRegion(name);
                player.sendMessage(Mensajes.ChatOnColor("&2 Region &e" + name + " &2created. Set its corners with A and B."));
            }
            return true;
        }
        // An unknown subcommand shows help before the existence check, so a typo never reports a
        // missing region.
        if (!sub.equals("a") && !sub.equals("b") && !sub.equals("status") && !sub.equals("delete") && !sub.equals("check")) {
            help(player);
            return true;
        }
        if (!managerWR.exists(name)) {
            player.sendMessage(Mensajes.ChatOnColor("&4 Region &e" + name + " &4does not exist."));
            return true;
        }
        switch (sub) {
            case "a":
            case "b":
                // Typing a or A both store under the upper-case key that getCorner and isInside
                // read: "/marketplaceregion b spawn" writes Regions.spawn.B.
                String corner = sub.toUpperCase();
                managerWR.setCorner(name, corner, player.getLocation());
                // The reply echoes the stored block coordinates, not the player's exact position.
                player.sendMessage(Mensajes.ChatOnColor("&2 Corner " + corner + " of &e" + name + " &2set to &e" + managerWR.getCorner(name, corner)));
                break;
            case "status":
                String a = managerWR.getCorner(name, "A"), b = managerWR.getCorner(name, "B");
                player.sendMessage(Mensajes.ChatOnColor("&6 Region &e" + name + "&6: A: &e" + (a == null ? "&cnot set" : a)
                        + " &6B: &e" + (b == null ? "&cnot set" : b)));
                break;
            case "delete":
                managerWR.deleteRegion(name);
                player.sendMessage(Mensajes.ChatOnColor("&2 Region &e" + name + " &2deleted."));
                break;
            case "check":
                player.sendMessage(Mensajes.ChatOnColor(managerWR.isInside(name, player.getLocation())
                        ? "&2 You are inside &e" + name : "&4 You are outside &e" + name));
                break;
        }
        return true;
    }

    private void help(Player player) {
        player.sendMessage(Mensajes.ChatOnColor("&6 /marketplaceregion create <name> &7- new region"));
        player.sendMessage(Mensajes.ChatOnColor("&6 /marketplaceregion A <name> &7- corner A where you stand"));
        player.sendMessage(Mensajes.ChatOnColor("&6 /marketplaceregion B <name> &7- corner B where you stand"));
        player.sendMessage(Mensajes.ChatOnColor("&6 /marketplaceregion status <name> &7- its corners"));
        player.sendMessage(Mensajes.ChatOnColor("&6 /marketplaceregion list &7- all regions"));
        player.sendMessage(Mensajes.ChatOnColor("&6 /marketplaceregion delete <name> &7- remove a region"));
        player.sendMessage(Mensajes.ChatOnColor("&6 /marketplaceregion check <name> &7- are you inside it"));
    }
}
