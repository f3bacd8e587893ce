// Stand-in for the Bukkit API (not served here): a plug-in of the server.
package org.bukkit.plugin;

public interface Plugin {
}
