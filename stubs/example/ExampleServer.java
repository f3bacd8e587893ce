// The example server: a stand-in for a Bukkit server (not served here) that does the host's part
// for this plug-in. In the current folder it enables the stand-ins of HolographicDisplays and
// Minestore and the world "world", loads the plug-in through plugin.yml, then reads lines from
// standard input until "stop" or the end of input (see README.md) and disables the plug-in.
package example;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.raltador.Minestore.devapi.OrderCompleteEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ExampleServer implements Server, PluginManager {
	private static final Logger log = Logger.getLogger("Minecraft");
	public final Set<String> enabledPlugins = new HashSet<>(Set.of("HolographicDisplays", "Minestore"));
	public final Sender console = new Sender("console");
	private final World world = () -> "world";
	private final Map<String, OnlinePlayer> players = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final File folder;
	public JavaPlugin plugin;

	public ExampleServer(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws Exception {
		ExampleServer server = new ExampleServer(new File("."));
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.run(line.trim());
		}
		server.stop();
	}

	public void start() throws ReflectiveOperationException {
		Bukkit.setServer(this);
		plugin = JavaPlugin.load(folder);
	}

	public void stop() {
		plugin.setEnabled(false);
	}

	/** Runs one line of the example's input; one that throws is reported and the server goes on. */
	public void run(String line) {
		String[] words = line.split("\\s+");
		try {
			if (line.startsWith("/")) {
				dispatch(console, line.substring(1));
			} else if (words[0].endsWith(":") && words.length > 1 && words[1].startsWith("/")) {
				dispatch(player(words[0].substring(0, words[0].length() - 1)), line.substring(line.indexOf('/') + 1));
			} else if (words[0].equals("op")) {
				player(words[1]).op = true;
			} else if (words[0].equals("tp")) {
				player(words[1]).location = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			} else if (words[0].equals("order")) {
				callEvent(new OrderCompleteEvent(player(words[1]), Double.parseDouble(words[2]), words[3]));
			} else if (words[0].equals("holograms")) {
				for (Hologram h : HologramsAPI.getHolograms(plugin)) {
					Location l = h.getLocation();
					System.out.println("hologram at " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ());
					for (int i = 0; i < h.size(); i++) {
						System.out.println("  " + h.getLine(i).getText());
					}
				}
			} else if (!line.isEmpty()) {
				System.out.println("Unknown line: " + line);
			}
		} catch (RuntimeException e) {
			log.severe("Error running " + line + ": " + e);
		}
	}

	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split("\\s+");
		// Only this plug-in's own commands are known, matched by exact name; Bukkit lower-cases
		// the label and also looks up aliases and other plug-ins' commands.
		PluginCommand command = plugin.getCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			log.severe("Error executing /" + commandLine + ": " + e);
		}
	}

	public OnlinePlayer player(String name) {
		return players.computeIfAbsent(name, OnlinePlayer::new);
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public World getWorld(String name) {
		return name.equals(world.getName()) ? world : null;
	}

	public boolean isPluginEnabled(String name) {
		return enabledPlugins.contains(name);
	}

	/**
	 * The plugin argument is ignored here, unlike Bukkit, which files the listener under that
	 * plug-in.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	public void callEvent(Event event) {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				// Handlers run in the order they were registered, with no EventPriority ordering
				// or ignoreCancelled handling as in Bukkit.
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (IllegalAccessException | InvocationTargetException e) {
						log.severe("Could not pass " + event.getClass().getSimpleName() + " to " + listener.getClass().getName() + ": " + e.getCause());
					}
				}
			}
		}
	}

	/** The console, or any sender; what it is told is printed as [name] message and kept. */
	public static class Sender implements CommandSender {
		public final List<String> told = new ArrayList<>();
		private final String name;

		Sender(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void sendMessage(String message) {
			told.add(message);
			System.out.println("[" + name + "] " + message);
		}
	}

	/** A player; holds every permission when op. */
	public class OnlinePlayer extends Sender implements Player {
		boolean op;
		Location location = new Location(world, 0, 64, 0);

		OnlinePlayer(String name) {
			super(name);
		}

		public Location getLocation() {
			return location;
		}

		/**
		 * Every permission follows op here, unlike Bukkit, where a permission's declared default
		 * and explicit grants decide.
		 */
		public boolean hasPermission(String name) {
			return op;
		}
	}
}
