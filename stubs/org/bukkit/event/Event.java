// Stand-in for the Bukkit API (not served here): the base of every event.
package org.bukkit.event;

public abstract class Event {
}
