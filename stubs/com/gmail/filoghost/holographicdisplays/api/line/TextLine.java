// Stand-in for the HolographicDisplays API (not served here): a line of text of a hologram.
package com.gmail.filoghost.holographicdisplays.api.line;

public interface TextLine {
	String getText();
}
