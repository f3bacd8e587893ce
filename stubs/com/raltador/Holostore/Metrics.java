// Stand-in for the bStats statistics client, whose service can't be reached here: it sends nothing.
// It stays in the plugin jar, since no server supplies it.
package com.raltador.Holostore;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	public Metrics(JavaPlugin plugin) {
	}
}
