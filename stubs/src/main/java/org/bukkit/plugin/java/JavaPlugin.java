package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Bukkit API: a plugin loaded from a jar, or a folder, that holds plugin.yml. */
public abstract class JavaPlugin implements Plugin {

	private Server server;
	private URLClassLoader loader;
	private Map<String, Object> commands;
	private File configFile;
	private Logger logger;
	private FileConfiguration config;

	/** Reads the plugin.yml in file, creates its main class with data folder plugins/<name>/ and enables it. */
	@SuppressWarnings("unchecked")
	public static JavaPlugin load(Server server, File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, JavaPlugin.class.getClassLoader());
		Map<String, Object> description;
		try(InputStream in = loader.findResource("plugin.yml").openStream()){
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.server = server;
		plugin.loader = loader;
		plugin.commands = description.get("commands") == null ? Collections.<String, Object>emptyMap() : (Map<String, Object>) description.get("commands");
		plugin.configFile = new File(server.getFolder(), "plugins/" + name + "/config.yml");
		plugin.logger = Logger.getLogger(name);
		plugin.onEnable();
		return plugin;
	}

	/** The command that plugin.yml declares under this name or alias, or null. */
	public Command getCommand(String label){
		for(Map.Entry<String, Object> command : commands.entrySet()){
			Object aliases = command.getValue() instanceof Map ? ((Map<?, ?>) command.getValue()).get("aliases") : null;
			List<?> names = aliases instanceof List ? (List<?>) aliases : Collections.singletonList(aliases);
			if(command.getKey().equalsIgnoreCase(label) || names.stream().anyMatch(alias -> label.equalsIgnoreCase(String.valueOf(alias)))){
				return new Command(command.getKey());
			}
		}
		return null;
	}

	public void onEnable(){
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}

	public Server getServer(){
		return server;
	}

	public Logger getLogger(){
		return logger;
	}

	@Override
	public FileConfiguration getConfig(){
		if(config == null){
			URL defaults = loader.findResource("config.yml");
			try{
				config = new FileConfiguration(configFile, defaults == null ? null : defaults.openStream());
			}catch(IOException e){
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	@Override
	public void saveConfig(){
		try{
			getConfig().save(configFile);
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}

	/** Writes the plugin's own config.yml unless the file exists. */
	@Override
	public void saveDefaultConfig(){
		if(!configFile.exists()){
			try(InputStream in = loader.findResource("config.yml").openStream()){
				configFile.getParentFile().mkdirs();
				Files.copy(in, configFile.toPath());
			}catch(IOException e){
				throw new UncheckedIOException(e);
			}
		}
	}
}
