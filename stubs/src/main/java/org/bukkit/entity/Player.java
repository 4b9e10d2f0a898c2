package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/** Stand-in for the Bukkit API: a player with the name, UUID, host and permissions it joined with. */
public class Player implements CommandSender {

	private final Server server;
	private final String name;
	private final UUID uuid;
	private final InetSocketAddress address;
	private final Set<String> permissions;

	public Player(Server server, String name, UUID uuid, String host, Collection<String> permissions){
		this.server = server;
		this.name = name;
		this.uuid = uuid;
		this.address = InetSocketAddress.createUnresolved(host, 0);// the host as typed, never looked up
		this.permissions = new HashSet<>(permissions);
	}

	public String getName(){
		return name;
	}

	public UUID getUniqueId(){
		return uuid;
	}

	public InetSocketAddress getAddress(){
		return address;
	}

	public boolean hasPermission(String permission){
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message){
		server.print("[to " + name + "] " + message);
	}

	public void kickPlayer(String reason){
		server.kick(this, reason);
	}
}
