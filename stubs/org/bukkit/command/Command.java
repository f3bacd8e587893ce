// Stand-in for the Bukkit API (not served here): a command of the server.
package org.bukkit.command;

public abstract class Command {
	public abstract boolean execute(CommandSender sender, String label, String[] args);
}
