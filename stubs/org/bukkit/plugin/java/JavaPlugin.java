// Stand-in for the Bukkit API (not served here): a plug-in's base class, with the server's part in
// loading it from plugin.yml and in keeping its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private String name;
	private File configFile;
	private FileConfiguration config;
	private boolean enabled;

	/**
	 * Reads plugin.yml from the classpath, creates its main class with its data folder under
	 * serverFolder/plugins, registers the commands it declares and enables it.
	 */
	@SuppressWarnings("unchecked")
	public static JavaPlugin load(File serverFolder) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(JavaPlugin.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.name = (String) description.get("name");
		plugin.configFile = new File(serverFolder, "plugins/" + plugin.name + "/config.yml");
		((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()
				.forEach(command -> plugin.commands.put(command, new PluginCommand()));
		plugin.setEnabled(true);
		return plugin;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public Logger getLogger() {
		// A plain logger named after the plug-in; Bukkit's plug-in logger puts the plug-in name in
		// brackets before each message.
		return Logger.getLogger(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			// With no config.yml on the classpath this fails, unlike Bukkit, which then loads the
			// file without defaults.
			try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
				config = new FileConfiguration(configFile, defaults);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot load " + configFile, e);
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			getLogger().log(Level.SEVERE, "Could not save config to " + configFile, e);
		}
	}

	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
				configFile.getParentFile().mkdirs();
				Files.copy(defaults, configFile.toPath());
			} catch (IOException e) {
				getLogger().log(Level.SEVERE, "Could not save config.yml to " + configFile, e);
			}
		}
	}
}
