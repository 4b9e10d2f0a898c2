package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit server: loads the plugin jars in plugins/ and reads lines from standard input:
 * join NAME UUID IP [PERMISSION...], quit NAME, as NAME COMMAND [ARGS...], reload, stop, or a console command.
 */
public class Server {

	private final File folder;
	private final PrintStream out;
	private final Logger logger = Logger.getLogger("Server");
	private final PluginManager pluginManager = new PluginManager();
	private final Map<File, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final CommandSender console;

	public Server(File folder, PrintStream out){
		this.folder = folder;
		this.out = out;
		this.console = out::println;
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
		Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for(File jar : jars == null ? new File[0] : jars){
			try{
				server.load(jar);
			}catch(Exception e){
				server.logger.log(Level.SEVERE, "Could not load " + jar, e);
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for(String line = in.readLine(); line != null; line = in.readLine()){
			try{
				if(!server.line(line)){
					break;
				}
			}catch(RuntimeException e){
				server.logger.log(Level.SEVERE, "Could not run " + line, e);
			}
		}
	}

	public JavaPlugin load(File file) throws Exception {
		JavaPlugin plugin = JavaPlugin.load(this, file);
		plugins.put(file, plugin);
		return plugin;
	}

	/** Runs one input line; false once the server stops. */
	public boolean line(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		if(words[0].equals("stop")){
			return false;
		}else if(words[0].equals("join")){
			Player player = new Player(this, words[1], UUID.fromString(words[2]), words[3], Arrays.asList(words).subList(4, words.length));
			players.put(player.getName(), player);
			PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00A7e" + player.getName() + " joined the game");
			pluginManager.callEvent(event);
			if(event.getJoinMessage() != null){
				print(event.getJoinMessage());
			}
		}else if(words[0].equals("quit")){
			if(players.remove(words[1]) != null){
				print("\u00A7e" + words[1] + " left the game");
			}
		}else if(words[0].equals("as")){
			Player player = players.get(words[1]);
			if(player == null){
				print(words[1] + " is not online");
			}else{
				dispatch(player, Arrays.copyOfRange(words, 2, words.length));
			}
		}else if(words[0].equals("reload")){
			for(Map.Entry<File, JavaPlugin> plugin : plugins.entrySet()){
				pluginManager.unregisterEvents(plugin.getValue());
				plugin.setValue(JavaPlugin.load(this, plugin.getKey()));
			}
		}else if(!words[0].isEmpty()){
			dispatch(console, words);
		}
		return true;
	}

	private void dispatch(CommandSender sender, String[] words){
		for(JavaPlugin plugin : plugins.values()){
			Command command = plugin.getCommand(words[0]);
			if(command != null){
				plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command");
	}

	/** Fires PlayerKickEvent for an online player, prints its leave message unless cleared, and removes the player. */
	public void kick(Player player, String reason){
		if(players.get(player.getName()) == player){
			print(player.getName() + " was kicked: " + reason);
			PlayerKickEvent event = new PlayerKickEvent("\u00A7e" + player.getName() + " left the game");
			pluginManager.callEvent(event);
			if(event.getLeaveMessage() != null){
				print(event.getLeaveMessage());
			}
			players.remove(player.getName());
		}
	}

	public void print(String text){
		out.println(text);
	}

	public File getFolder(){
		return folder;
	}

	public Logger getLogger(){
		return logger;
	}

	public PluginManager getPluginManager(){
		return pluginManager;
	}

	/** A live view: a kick removes the player from it at once. */
	public Collection<Player> getOnlinePlayers(){
		return Collections.unmodifiableCollection(players.values());
	}
}
