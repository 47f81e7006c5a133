/*
 * Runs /marketplace subcommands for players. The first argument, matched case-insensitively with
 * the short aliases c, pa, o and p, picks a branch that checks a permission, validates the
 * argument count and any numeric input, and then delegates to ManagerMP (player markets, prices,
 * naming, AFK) or ManagerADM (allowed-item list, modes, the market-creation switch). Console
 * senders are rejected up front. Every player invocation returns true, whether the branch acts,
 * replies with a configured message or stays silent.
 */
package dramerio.rpgmp.commands;

import com.google.common.base.Stopwatch;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import dramerio.rpgmp.RPGMarketplace;
import dramerio.rpgmp.managers.ManagerADM;
import dramerio.rpgmp.managers.ManagerMP;
import dramerio.rpgmp.utiles.Configuration;
import dramerio.rpgmp.utiles.Mensajes;

public class ComandosMP implements CommandExecutor {


    /**
     * Both manager references are captured once, when the executor is built in setupCommands; a
     * manager instance replaced later is not seen here.
     */
    private ManagerMP managerMP = ManagerMP.instance;
    private ManagerADM managerADM = ManagerADM.instance;


    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // Returning false for the console lets Bukkit show the command's usage text in addition to
        // the message.
        if (!(commandSender instanceof Player)) {
            Bukkit.getConsoleSender().sendMessage(Mensajes.ChatOnColor("&6[RPG Marketplace] &8>> &4&lYou cant execute commands from the console"));
            return false;
        }
        Player player = (Player) commandSender;
        if (args.length > 0) {
            switch (args[0].toLowerCase()) {
                case "create":
                case "c":
                    if (player.hasPermission("rpgmarketplace.create")) {
                        managerMP.createMarket(player);
                    } else {
                        player.sendMessage(Configuration.Msg_No_Permission());
                        return  true;
                    }
                    break;

                case "priceall":
                case "pa":
                    if (player.hasPermission("rpgmarketplace.priceall")) {
                        // Needs exactly two arguments. The price must pass both
                        // isNumericPositiveOnly and isStringInteger, and it is handed on as the
                        // raw string. For example, "/mp pa 50" calls setPriceAll(player, "50").
                        if (args.length == 2) {
                            if (Mensajes.isNumericPositiveOnly(args[1])) {
                                if (Mensajes.isStringInteger(args[1])) {
                                    managerMP.setPriceAll(player, args[1]);
                                } else {
                                    player.sendMessage(Mensajes.ChatOnColor(Configuration.Msg_Invalid_Imput()));
                                }
                            } else {
                                player.sendMessage(Mensajes.ChatOnColor(Configuration.Msg_Invalid_Imput()));
                            }
                        } else {
                            player.sendMessage(Mensajes.ChatOnColor(Configuration.Msg_Help()));
                        }
                    } else {
                        player.sendMessage(Configuration.Msg_No_Permission());
                        return  true;
                    }
                    break;

                case "allowmarketcreation":
                    if (player.hasPermission("rpgmarketplace.admin")) {
                        // The messages report the state before the switch. When creation is
                        // currently allowed, every open market is closed before it is disabled;
                        // re-enabling closes nothing. Players without the admin permission get no
                        // reply.
                        boolean isAllowCreateMarket = managerADM.isAllowCreateMarket();
                        player.sendMessage(Mensajes.ChatOnColor(isAllowCreateMarket ? "&4 Market creation has been disabled." : "&2 Market creation has been enabled."));
                        player.sendMessage(Mensajes.ChatOnColor("&4 Current Status: &2" + isAllowCreateMarket + " &4switching to: &2" + !isAllowCreateMarket));


                        if (isAllowCreateMarket) {
                            managerMP.closeAfkServerMarkets();
                            managerMP.closeServerMakets();
                            managerADM.closeServerMakets();
                        }
                        managerADM.setAllowCreateMarket(!isAllowCreateMarket);
                    }
                    break;

                case "name":
                    if (player.hasPermission("rpgmarketplace.name")) {
                        if (args.length > 1) {
                            // All arguments are joined, including the subcommand word itself. For
                            // example, "/mp name My Shop" passes "name My Shop" to setName.
                            managerMP.setName(player, String.join(" ", args));
                        } else {
                            player.sendMessage(Mensajes.ChatOnColor(Configuration.Msg_Invalid_Name()));
                        }
                    } else {
                        player.sendMessage(Configuration.Msg_No_Permission());
                        return true;
                    }


                    break;
                case "open":
                case "o":
                    if (player.hasPermission("rpgmarketplace.create")) {
                        // Opening requires that the player already has an entry in ManagerMP;
                        // otherwise the market-needed message is sent.
                        if (ManagerMP.instance.containsPlayer(player)) {
                            managerMP.openInv(player);
                        } else {
                            player.sendMessage(Configuration.Msg_Market_Needed());
                        }
                    } else {
                        player.sendMessage(Configuration.Msg_No_Permission());
                        return  true;
                    }
                    break;
                case "price":
                case "p":
                    if (player.hasPermission("rpgmarketplace.create")) {
                        if (args.length == 2) {
                            if (Mensajes.isNumericPositiveOnly(args[1])) {
                                if (Mensajes.isStringInteger(args[1])) {
                                    // Same validation as priceall. isNewerVersion(19) picks which
                                    // ManagerMP setter handles the price.
                                    if (Mensajes.isNewerVersion(19)) {
                                        managerMP.setPrice19Up(player, args[1]);
                                    } else {
                                        managerMP.setPrice(player, args[1]);
                                    }
                                } else {
                                    player.sendMessage(Mensajes.ChatOnColor(Configuration.Msg_Invalid_Imput()));
                                }
                            } else {
                                player.sendMessage(Mensajes.ChatOnColor(Configuration.Msg_Invalid_Imput()));
                            }
                        } else {
                            player.sendMessage(Mensajes.ChatOnColor(Configuration.Msg_Help()));
                        }
                    } else {
                        player.sendMessage(Configuration.Msg_No_Permission());
                        return  true;
                    }
                    break;
                case "itemlist":
                    if (player.hasPermission("rpgmarketplace.admin")) {
                        // Takes no extra arguments; any extra argument gets the help text instead.
                        if (args.length == 1) {
                            managerADM.openList(player);
                        } else {
                            player.sendMessage(Mensajes.ChatOnColor(Configuration.Msg_Help()));
                        }
                    } else {
                        player.sendMessage(Configuration.Msg_No_Permission());
                    }
                    break;


                case "additem":
                    if (player.hasPermission("rpgmarketplace.admin")) {
                        if (args.length == 1) {
                            // The version check becomes the boolean flag passed to addItemToList.
                            if (Mensajes.isNewerVersion(19)) {
                                managerADM.addItemToList(player, true);
                            } else {
                                managerADM.addItemToList(player, false);
                            }

                        } else {
                            player.sendMessage(Mensajes.ChatOnColor(Configuration.Msg_Help()));
                        }
                    } else {
                        player.sendMessage(Configuration.Msg_No_Permission());
                    }
                    break;
                case "mode":
                    if (player.hasPermission("rpgmarketplace.admin")) {
                        // Without the admin permission, mode, fclose, fcloseall, afk and reload
                        // all do nothing and send no reply.
                        managerADM.openModeView(player);
                    }
                    break;


                case "fclose":
                    if (player.hasPermission("rpgmarketplace.admin") && args.length == 2) {
                        // Bukkit.getPlayer returns null when no online player matches args[1], and
                        // that null is passed straight to forceCloseMarket.
                        managerMP.forceCloseMarket(Bukkit.getPlayer(args[1]), player);
                    }
                    break;

                case "fcloseall":
                    if (player.hasPermission("rpgmarketplace.admin")) {
                        if (args.length == 1) {
                            player.sendMessage(Mensajes.ChatOnColor("&4 ATTEMPTING TO CLOSE ALL MARKETS"));
                            // Each of the three close phases is timed separately: the watch is
                            // stopped, reported in milliseconds, reset and restarted, so the
                            // printed values [1], [2] and [3] are per phase, not cumulative.
                            Stopwatch timer = Stopwatch.createStarted();
                            managerMP.closeAfkServerMarkets();
                            timer.stop();
                            player.sendMessage(Mensajes.ChatOnColor("&2 [1]- " + timer.elapsed(TimeUnit.MILLISECONDS)));
                            timer.reset();
                            timer.start();
                            managerMP.closeServerMakets();
                            timer.stop();
                            player.sendMessage(Mensajes.ChatOnColor("&2 [2]- " + timer.elapsed(TimeUnit.MILLISECONDS)));
                            timer.reset();
                            timer.start();
                            managerADM.closeServerMakets();
                            timer.stop();
                            player.sendMessage(Mensajes.ChatOnColor("&2 [3]- " + timer.elapsed(TimeUnit.MILLISECONDS)));
                            player.sendMessage(Mensajes.ChatOnColor("&4 ALL SERVER MARKETS HAVE BEEN CLOSED"));
                        }
                    }
                    break;

                case "afk":
                    // The AFK market is only offered when isNewerVersion(111) holds; otherwise the
                    // subcommand is silently ignored.
                    if (Mensajes.isNewerVersion(111)) { // versión 1.11 o superior
                        if (player.hasPermission("rpgmarketplace.afk")) {
                            managerMP.afkPlayer(player);
                        }
                    }
                    break;

                case "reload":
                    if (player.hasPermission("rpgmarketplace.admin")) {
                        // The item list is saved before the configuration is reloaded, then
                        // ManagerADM reloads its own state for the sender.
                        RPGMarketplace.instance.getItemList().save();
                        Configuration.recargarConf();
                        managerADM.recargarConf(player);
                        player.sendMessage(Configuration.Msg_Reload());
                    }
                    break;

                case "help":
                    help(player);
                    break;

                default:
                    // Unknown subcommands and a bare /marketplace both get the configured help
                    // line.
                    player.sendMessage(Mensajes.ChatOnColor(Configuration.Msg_Help()));
                    break;

            }
        } else {
            player.sendMessage(Mensajes.ChatOnColor(Configuration.Msg_Help()));
        }
        return true;
    }

    /**
     * Sends each configured help line. A line starting with "!" is centered, and every "!" in it
     * is removed, not just the first. For example, "!&6Market!" is centered as "&6Market".
     */
    private void help(Player player) {
        List<String> msg = Configuration.Msg_Mp_Help();
        msg.forEach(s -> {
            if (s.startsWith("!")) {
                Mensajes.sendCenteredMessage(player, s.replace("!", ""));
            } else {
                player.sendMessage(Mensajes.ChatOnColor(s));
            }
        });
    }


}
