// Stand-in for the HolographicDisplays API (not served here): keeps each plug-in's holograms and
// their lines in memory, where the example server and the tests read them; nothing is rendered.
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class HologramsAPI {
	private static final List<Shown> holograms = new ArrayList<>();

	/**
	 * Nothing is checked here, unlike HolographicDisplays, which refuses a null plug-in or
	 * location and creation off the main thread.
	 */
	public static Hologram createHologram(Plugin plugin, Location location) {
		Shown hologram = new Shown(plugin, location);
		holograms.add(hologram);
		return hologram;
	}

	public static Collection<Hologram> getHolograms(Plugin plugin) {
		List<Hologram> own = new ArrayList<>();
		holograms.stream().filter(h -> h.plugin == plugin).forEach(own::add);
		return own;
	}

	private static class Shown implements Hologram {
		private final List<TextLine> lines = new ArrayList<>();
		private final Plugin plugin;
		private final Location location;

		Shown(Plugin plugin, Location location) {
			this.plugin = plugin;
			this.location = location;
		}

		public TextLine appendTextLine(String text) {
			return insertTextLine(lines.size(), text);
		}

		public TextLine insertTextLine(int index, String text) {
			TextLine line = () -> text;
			lines.add(index, line);
			return line;
		}

		public Location getLocation() {
			return location;
		}

		public int size() {
			return lines.size();
		}

		public TextLine getLine(int index) {
			return lines.get(index);
		}

		public void delete() {
			holograms.remove(this);
		}
	}
}
