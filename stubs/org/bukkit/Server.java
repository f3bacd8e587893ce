// Stand-in for the Bukkit API (not served here): the server that a plug-in runs in.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();

	World getWorld(String name);
}
