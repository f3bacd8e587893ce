// Stand-in for the HolographicDisplays API (not served here): lines of text floating at a location.
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import org.bukkit.Location;

public interface Hologram {
	TextLine appendTextLine(String text);

	TextLine insertTextLine(int index, String text);

	Location getLocation();

	int size();

	TextLine getLine(int index);

	void delete();
}
