// Stand-in for the Bukkit API (not served here): a world of the server.
package org.bukkit;

public interface World {
	String getName();
}
