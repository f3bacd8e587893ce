// Stand-in for the Bukkit API (not served here): whoever types a command, a player or the console.
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);
}
