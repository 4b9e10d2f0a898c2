package org.bukkit.entity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/** Stand-in for the Bukkit API: a player with the name, UUID, IP address and permissions it joined with. */
public class Player implements CommandSender {

	private final Server server;
	private final String name;
	private final UUID uuid;
	private final InetSocketAddress address;
	private final Set<String> permissions;

	public Player(Server server, String name, UUID uuid, String ip, Collection<String> permissions) throws UnknownHostException {
		this.server = server;
		this.name = name;
		this.uuid = uuid;
		this.address = new InetSocketAddress(InetAddress.getByName(ip), 0);// as from a socket: no host name until one is asked for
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
