// Stand-in for the Bukkit API (not served here): the chat colours, handed on to bungeecord-chat's ChatColor.
package org.bukkit;

public enum ChatColor {
	AQUA, BLUE, DARK_GREEN, DARK_PURPLE, GREEN, RED;

	@Override
	public String toString() {
		return net.md_5.bungee.api.ChatColor.valueOf(name()).toString();
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
	}
}
