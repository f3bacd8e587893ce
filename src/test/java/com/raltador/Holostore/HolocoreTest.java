/*
 * Drives the Holostore plug-in end to end through ExampleServer: each test types the lines a
 * console or player would, then reads back what senders were told, what the saved config.yml holds
 * and which holograms HologramsAPI keeps. start() runs before each test and hooks a handler onto
 * the root logger, so the plug-in's log messages land in logged. A test can call stop and then
 * startServer on the same folder to see what survives a restart. HologramsAPI keeps a static list
 * for the whole JVM but filters it by plug-in instance, so lines and hologram counts only see
 * holograms of the current start. Holograms are told apart by their x coordinate, which is why
 * tests teleport admin to x 5 before creating a second one.
 */
package com.raltador.Holostore;

import static org.junit.jupiter.api.Assertions.*;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import example.ExampleServer;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start, stop, each command and the store's orders, through the plug-in as the example server loads it, then the rules they rest on. */
class HolocoreTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets an empty server folder
	 * and no config carries over between tests.
	 */
	@TempDir
	File folder;
	ExampleServer server;
	ExampleServer.OnlinePlayer admin;
	/**
	 * Filled in order by the handler below; only getMessage is kept, so level and parameters are
	 * lost.
	 */
	final List<String> logged = new ArrayList<>();
	final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			logged.add(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
		}
	};

	@BeforeEach
	void start() throws Exception {
		// Added before startServer so messages logged while the plug-in enables are caught too;
		// named loggers pass their records up to the root's handlers by default.
		Logger.getLogger("").addHandler(handler);
		startServer();
	}

	/** Starts the example server on the folder, as after a restart, with admin an op at 1 2 3. */
	void startServer() throws Exception {
		server = new ExampleServer(folder);
		server.start();
		admin = server.player("admin");
		// op gives admin every permission in the example server, and the position 1 2 3 puts
		// holograms that admin creates at x 1, which lines(1) reads back.
		run("op admin", "tp admin 1 2 3");
	}

	@AfterEach
	void removeHandler() {
		// Each test instance adds its own handler, so removing it here keeps handlers from piling
		// up on the root logger.
		Logger.getLogger("").removeHandler(handler);
	}

	void run(String... lines) {
		for (String line : lines) {
			server.run(line);
		}
	}

	/**
	 * Gives the last message with colour codes stripped; it throws IndexOutOfBoundsException if
	 * the sender was told nothing yet.
	 */
	String told(ExampleServer.Sender sender) {
		return ChatColor.stripColor(sender.told.get(sender.told.size() - 1));
	}

	String disk() throws Exception {
		return Files.readString(folder.toPath().resolve("plugins/Holostore/config.yml"));
	}

	/** The lines, without colours, of the plug-in's hologram at x, or none. */
	List<String> lines(double x) {
		List<String> lines = new ArrayList<>();
		for (Hologram h : HologramsAPI.getHolograms(server.plugin)) {
			// The x test sits in the loop condition, so a hologram at any other x adds no lines;
			// exact double equality holds because positions come straight from the tp numbers.
			for (int i = 0; h.getLocation().getX() == x && i < h.size(); i++) {
				lines.add(ChatColor.stripColor(h.getLine(i).getText()));
			}
		}
		return lines;
	}

	@Test
	void startWritesTheDefaultsAndARestartDrawsTheSavedHolograms() throws Exception {
		assertTrue(disk().contains("header: '&6&lLatest buyers'"));
		// These are set in memory only; the later commands save the whole config, so the restart
		// reads # and - back from disk.
		server.plugin.getConfig().set("donationgoal.filledbar", "#");
		server.plugin.getConfig().set("donationgoal.emptybar", "-");
		run("admin: /holostore create last", "tp admin 5 2 3", "admin: /holostore create goal",
				"admin: /holostore devkey k", "order admin 25 k");
		server.stop();

		startServer();
		assertEquals(List.of("Latest buyers", "admin - $25.0 USD"), lines(1));
		// 25 of the default goal of 100 is 2.5 tenths, drawn as 3 filled segments out of 10.
		assertEquals(List.of("Monthly goal", "###-------", "Help us reach our goal", "25.0/100.0", "this month!"), lines(5));
	}

	@Test
	void startWithoutHolographicDisplaysDisablesThePlugin() throws Exception {
		// Uses its own subfolder and server, so the server made in start() is left alone.
		ExampleServer without = new ExampleServer(new File(folder, "other"));
		without.enabledPlugins.remove("HolographicDisplays");
		without.start();
		assertFalse(without.plugin.isEnabled());
		assertTrue(logged.contains("*** This plugin will be disabled. ***"));
		// No config.yml is written when the plug-in disables itself during enable.
		assertFalse(new File(folder, "other/plugins/Holostore/config.yml").exists());
	}

	@Test
	void stopLogsUnloading() {
		server.stop();
		assertEquals("Unloading done...", logged.get(logged.size() - 1));
	}

	@Test
	void createSavesAndDrawsAHologramAtThePlayer() throws Exception {
		run("admin: /holostore create last");
		assertEquals("Created and refreshed!", told(admin));
		// The saved entry records the world and the position that admin was given by tp.
		assertTrue(disk().contains("- world;1.0;2.0;3.0;last;0"));
		assertEquals(List.of("Latest buyers"), lines(1));

		run("admin: /holostore create foo");
		assertEquals("Use either LAST or GOAL as type", told(admin));
		run("admin: /holostore create last now");
		assertTrue(told(admin).startsWith("Invalid Arguments"));
		// Only the first, valid create drew a hologram, and the two refusals left the count at
		// one.
		assertEquals(1, HologramsAPI.getHolograms(server.plugin).size());
	}

	@Test
	void listShowsEachSavedHologram() {
		run("admin: /holostore create last", "tp admin 5 2 3", "admin: /holostore create goal", "admin: /holostore list");
		// Entries 0 and 1 are the two create replies, so the two list lines are at indexes 2 and
		// 3.
		assertEquals(List.of("ID: 0world,1.0,2.0,3.0,last", "ID: 1world,5.0,2.0,3.0,goal"),
				admin.told.subList(2, 4).stream().map(ChatColor::stripColor).toList());
	}

	@Test
	void removeDeletesTheHologramAndShiftsLaterIds() throws Exception {
		run("admin: /holostore create last", "tp admin 5 2 3", "admin: /holostore create goal", "admin: /holostore remove 0");
		assertEquals("Removed successfully", told(admin));
		assertEquals(List.of(), lines(1));
		assertFalse(disk().contains(";last;"));
		run("admin: /holostore list");
		// After removing ID 0 the goal entry moved from ID 1 to 0, so IDs are positions in the
		// saved list.
		assertEquals("ID: 0world,5.0,2.0,3.0,goal", told(admin));

		run("admin: /holostore remove 1");
		assertEquals("Invalid ID", told(admin));
		run("admin: /holostore remove -1");
		assertTrue(told(admin).startsWith("Invalid Arguments"));
		assertEquals(1, HologramsAPI.getHolograms(server.plugin).size());

		// Two entries at one spot draw one hologram after a restart; both can still be removed.
		run("admin: /holostore create goal");
		server.stop();
		startServer();
		// Both removals use ID 0 because the first one shifts the other entry down to 0.
		run("admin: /holostore remove 0", "admin: /holostore remove 0");
		assertEquals("Removed successfully", told(admin));
		// The list is saved as empty rather than dropped from the file.
		assertTrue(disk().contains("savedholographics: []"));
	}

	@Test
	void setgoalSavesTheAmount() throws Exception {
		run("admin: /holostore setgoal 250");
		assertEquals("goal set to: 250.0", told(admin));
		run("admin: /holostore setgoal lots");
		assertEquals("please enter a integer or a Double (1.0 or 1)", told(admin));
		// The refused value left 250.0 saved.
		assertTrue(disk().contains("amount: 250.0"));
	}

	@Test
	void setmaxSavesTheLimit() throws Exception {
		run("admin: /holostore setmax 2");
		assertEquals("Limit set to: 2", told(admin));
		run("admin: /holostore setmax 1.5");
		assertEquals("please enter a integer (eg 1)", told(admin));
		// The newline makes the match exact, so a saved value such as 20 would not pass.
		assertTrue(disk().contains("limit: 2\n"));
	}

	@Test
	void refreshRedrawsFromTheConfig() {
		run("admin: /holostore create goal", "admin: /holostore setgoal 50");
		// Index 3 is the amount line of the goal hologram; setgoal saves the goal without
		// redrawing, so the old goal of 100 shows until refresh.
		assertEquals("0.0/100.0", lines(1).get(3));
		run("admin: /holostore refresh goal");
		assertEquals("Refreshed the goal Holograms", told(admin));
		assertEquals("0.0/50.0", lines(1).get(3));
		run("admin: /holostore refresh all");
		// refresh takes only last or goal; all is refused like any unknown type.
		assertEquals("Use either LAST or GOAL as type", told(admin));
	}

	@Test
	void devkeyIsTheKeyOrdersAreReadWith() throws Exception {
		// The third order carries a key other than the saved one, so the event's getters throw and
		// no purchase is added.
		run("admin: /holostore devkey secret", "order admin 5 secret", "order admin 7 guess");
		assertEquals("Key set and ready!", told(admin));
		assertTrue(disk().contains("devkey: secret"));
		assertEquals(1, server.plugin.getConfig().getStringList("lastpurchases").size());
	}

	@Test
	void usageAndRefusals() {
		run("admin: /holostore", "admin: /holostore bogus");
		// The bare command and the unknown subcommand give 14 messages in all, and the last one is
		// the devkey usage line.
		assertEquals(14, admin.told.size());
		assertEquals("/holostore devkey [key] < sets key required for usage of the minestore api", told(admin));
		run("guest: /holostore list");
		assertEquals("Oops cannot do that not enough permissions!", told(server.player("guest")));
		// A line that starts with / runs as the console.
		run("/holostore list");
		assertEquals("Sorry only ingame commands are supported!", told(server.console));
	}

	@Test
	void anOrderIsRecordedAndRefreshesAsLiveupdateSays() throws Exception {
		run("admin: /holostore create last", "tp admin 5 2 3", "admin: /holostore create goal", "admin: /holostore devkey k");
		// Turned off in memory before the order: the latest-buyers hologram keeps only its header,
		// while the goal hologram still updates to 12.5.
		server.plugin.getConfig().set("system.liveupdate.lastbuyers", false);
		run("order admin 12.5 k");
		LocalDate now = LocalDate.now();
		// A purchase is saved as name;amount;month;year, with the month unpadded, so an order in
		// March 2024 gives admin;12.5;3;2024.
		assertTrue(disk().contains("- admin;12.5;" + now.getMonthValue() + ";" + now.getYear()));
		assertEquals(List.of("Latest buyers"), lines(1));
		assertEquals("12.5/100.0", lines(5).get(3));
	}

	@Test
	void latestBuyersShowTheNewestFirstUpToTheLimit() {
		run("admin: /holostore setmax 2", "admin: /holostore devkey k", "admin: /holostore create last",
				"order ann 1 k", "order bob 2 k", "order cy 3.456 k");
		// With limit 2 ann's order drops off; 3.456 shows as 3.46, and the whole amount 2 shows as
		// 2.0.
		assertEquals(List.of("Latest buyers", "cy - $3.46 USD", "bob - $2.0 USD"), lines(1));
	}

	@Test
	void theGoalBarFillsByTenthsOfThisMonthsOrders() {
		server.plugin.getConfig().set("donationgoal.filledbar", "#");
		server.plugin.getConfig().set("donationgoal.emptybar", "-");
		// This purchase is dated January 2000, so it is outside this month and adds nothing to the
		// bar.
		server.plugin.getConfig().set("lastpurchases", List.of("old;90.0;1;2000"));
		run("admin: /holostore devkey k", "admin: /holostore create goal");
		assertEquals("----------", lines(1).get(1));
		run("order ann 25 k");
		// 25 of 100 fills 3 tenths, and after bob's 75 the total reaches 100 and fills all 10.
		assertEquals("###-------", lines(1).get(1));
		run("order bob 75 k");
		assertEquals("##########", lines(1).get(1));
	}

	@Test
	void roundIsHalfUpOnTheExactBinaryValue() {
		// As a double, 2.675 is stored just below 2.675, so rounding half up on that exact value
		// gives 2.67, not 2.68.
		assertEquals(2.67, Holocore.round(2.675, 2));
		// A negative number of decimal places is refused.
		assertThrows(IllegalArgumentException.class, () -> Holocore.round(1, -1));
	}
}
