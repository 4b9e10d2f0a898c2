package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

/** Stand-in for the Bukkit API: what a plugin offers others. */
public interface Plugin {

	void saveDefaultConfig();

	FileConfiguration getConfig();

	void saveConfig();
}
