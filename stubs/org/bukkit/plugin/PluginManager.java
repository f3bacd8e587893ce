// Stand-in for the Bukkit API (not served here): the server's plug-ins and their event listeners.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
	boolean isPluginEnabled(String name);

	void registerEvents(Listener listener, Plugin plugin);

	void callEvent(Event event);
}
