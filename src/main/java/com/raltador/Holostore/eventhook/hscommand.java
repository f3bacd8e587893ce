/*
 * Handles the /holostore command for in-game players holding the admin permission, dispatching
 * case-insensitively on the first argument. The create, list, remove and refresh subcommands
 * delegate to the plugin object. The setgoal, setmax and devkey subcommands write one config value
 * and save the config. Any other first argument, or none at all, prints the seven usage lines.
 */
package com.raltador.Holostore.eventhook;

import com.raltador.Holostore.Holocore;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class hscommand implements CommandExecutor {

    /**
     * Plugin instance given at construction; every subcommand either calls a method on it or reads
     * and writes its config.
     */
    private Holocore pl;
    public hscommand(Holocore plugin) {
        this.pl = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The pattern variable binds p only when the sender is a player; console and other senders
        // reach the final else and get the in-game-only message.
        if (sender instanceof Player p) {
            if (p.hasPermission("Minestore.holostore.admin")) {
                if (args.length > 0) {
                    if (args[0].equalsIgnoreCase("create")) {
                        // Exactly two arguments are required, as in "create goal"; "create" alone
                        // or with extra words falls to the error branch.
                        if (args.length == 2) {
                            Location loc = p.getLocation();
                            String type = args[1];
                            // The match ignores case, but type is passed on exactly as typed, so
                            // "/holostore create GOAL" hands "GOAL" to createholo along with the
                            // player's current location.
                            if (type.equalsIgnoreCase("last") || type.equalsIgnoreCase("goal")) {
                                pl.createholo(loc, type, p);
                            } else {
                                p.sendMessage(ChatColor.RED + "Use either LAST or GOAL as type");
                            }
                        } else {
                            p.sendMessage(ChatColor.RED + "Invalid Arguments for info type command without arguments");
                        }
                    } else if (args[0].equalsIgnoreCase("list")) {
                        pl.showlist(p);
                    } else if (args[0].equalsIgnoreCase("remove")) {
                        if (args.length == 2) {
                            try {
                                // The id is parsed once to validate it and again for the call. A
                                // non-numeric id throws and is caught below. Zero and positive ids
                                // pass, so "remove 3" calls deleteholo(p, 3), while "remove -1"
                                // gets the error message.
                                if (Integer.parseInt(args[1]) > -1) {
                                    pl.deleteholo(p, Integer.parseInt(args[1]));
                                } else {
                                    p.sendMessage(ChatColor.RED + "Invalid Arguments for info type command without arguments");
                                }
                            } catch (NumberFormatException e) {
                                p.sendMessage(ChatColor.RED + "please enter a integer (eg 1)");
                            }
                        } else {
                            p.sendMessage(ChatColor.RED + "Invalid Arguments for info type command without arguments");
                        }
                    } else if (args[0].equalsIgnoreCase("setgoal")) {
                        if (args.length == 2) {
                            try {
                                // Accepts anything Double.parseDouble does, so "250" is stored as
                                // 250.0 and the reply reads "goal set to: 250.0".
                                double value = Double.parseDouble(args[1]);
                                pl.getConfig().set("donationgoal.amount", value);
                                // Saving right after the set writes the new value to the config
                                // file, so it persists beyond the in-memory config.
                                pl.saveConfig();
                                p.sendMessage(ChatColor.BLUE + "goal set to: " + value);
                            } catch (Exception e) {
                                p.sendMessage(ChatColor.RED + "please enter a integer or a Double (1.0 or 1)");
                            }
                        } else {
                            p.sendMessage(ChatColor.RED + "Invalid Arguments for info type command without arguments");
                        }
                    } else if (args[0].equalsIgnoreCase("refresh")) {
                        if (args.length == 2) {
                            String type = args[1];
                            if (type.equalsIgnoreCase("last") || type.equalsIgnoreCase("goal")) {
                                // As with create, the type string keeps the player's casing when
                                // passed to refreshholograms and when echoed in the reply.
                                pl.refreshholograms(type);
                                p.sendMessage(ChatColor.BLUE + "Refreshed the " + type + " Holograms");
                            } else {
                                p.sendMessage(ChatColor.RED + "Use either LAST or GOAL as type");
                            }
                        } else {
                            p.sendMessage(ChatColor.RED + "Invalid Arguments for info type command without arguments");
                        }
                    } else if (args[0].equalsIgnoreCase("setmax")) {
                        if (args.length == 2) {
                            try {
                                // Only whole numbers parse, so "2.5" throws and is caught by the
                                // broad catch below. Negative values and zero are stored as given
                                // under latestbuyers.limit.
                                int value = Integer.parseInt(args[1]);
                                pl.getConfig().set("latestbuyers.limit", value);
                                pl.saveConfig();
                                p.sendMessage(ChatColor.BLUE + "Limit set to: " + value);
                            } catch (Exception e) {
                                p.sendMessage(ChatColor.RED + "please enter a integer (eg 1)");
                            }
                        } else {
                            p.sendMessage(ChatColor.RED + "Invalid Arguments for info type command without arguments");
                        }
                    } else if (args[0].equalsIgnoreCase("devkey")) {
                        if (args.length == 2) {
                            // The argument is stored verbatim under system.devkey. The order
                            // listener reads that key back and passes it to the event's accessors.
                            pl.getConfig().set("system.devkey", args[1]);
                            pl.saveConfig();
                            p.sendMessage(ChatColor.BLUE + "Key set and ready!");
                        } else {
                            p.sendMessage(ChatColor.RED + "Invalid Arguments for info type command without arguments");
                        }
                    } else {
                        // An unrecognised subcommand prints the same help lines as the no-argument
                        // branch below.
                        p.sendMessage(ChatColor.BLUE + "/holostore create [last/goal] < Creates new Hologram at your location");
                        p.sendMessage(ChatColor.BLUE + "/holostore list < get a list of holograms");
                        p.sendMessage(ChatColor.BLUE + "/holostore remove [id] < removes given id");
                        p.sendMessage(ChatColor.BLUE + "/holostore setgoal [amount] < set goal amount");
                        p.sendMessage(ChatColor.BLUE + "/holostore refresh [last/goal] < reloads all holographics with that type");
                        p.sendMessage(ChatColor.BLUE + "/holostore setmax [amount] < set max listing amount for lastdonators");
                        p.sendMessage(ChatColor.BLUE + "/holostore devkey [key] < sets key required for usage of the minestore api");
                    }
                } else {
                    p.sendMessage(ChatColor.BLUE + "/holostore create [last/goal] < Creates new Hologram at your location");
                    p.sendMessage(ChatColor.BLUE + "/holostore list < get a list of holograms");
                    p.sendMessage(ChatColor.BLUE + "/holostore remove [id] < removes given id");
                    p.sendMessage(ChatColor.BLUE + "/holostore setgoal [amount] < set goal amount");
                    p.sendMessage(ChatColor.BLUE + "/holostore refresh [last/goal] < reloads all holographics with that type");
                    p.sendMessage(ChatColor.BLUE + "/holostore setmax [amount] < set max listing amount for lastdonators");
                    p.sendMessage(ChatColor.BLUE + "/holostore devkey [key] < sets key required for usage of the minestore api");
                }
            } else {
                p.sendMessage(ChatColor.RED+"Oops cannot do that not enough permissions!");
            }
        } else {
            sender.sendMessage("Sorry only ingame commands are supported!");
        }
        // Returns true on every path, so Bukkit never prints the command's registered usage text;
        // all feedback comes from the messages above.
        return true;
    }
}
