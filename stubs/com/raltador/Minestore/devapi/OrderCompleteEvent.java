// Stand-in for the Minestore store plug-in's dev API (not served here): the event that the store
// fires when an order completes. Its getters answer only for the store's dev key.
package com.raltador.Minestore.devapi;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class OrderCompleteEvent extends Event {
	private final Player player;
	private final double amount;
	private final String devkey;

	public OrderCompleteEvent(Player player, double amount, String devkey) {
		this.player = player;
		this.amount = amount;
		this.devkey = devkey;
	}

	private void checkKey(String key) {
		if (!devkey.equals(key)) {
			throw new IllegalArgumentException("Invalid dev key");
		}
	}

	public Player getplayer(String key) {
		checkKey(key);
		return player;
	}

	public double getAmount(String key) {
		checkKey(key);
		return amount;
	}
}
