package fenlerio.antialts;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point and its own listener. The config keeps three string lists (bansuuid, bansip,
 * whitelist) and two maps: uuids.<uuid> holds the IP address recorded for that account, and
 * ips.<IP with dots as dashes> holds the UUID recorded for that address.
 */
public class Main extends JavaPlugin implements Listener {

	public Plugin plugin = this;



	/**
	 * Runs once at enable. Besides preparing the config, it scans players already online, so on a
	 * reload with players present, everyone who is neither bypassed nor whitelisted is banned.
	 */
	@Override
	public void onEnable() {
		plugin.saveDefaultConfig();// Save default config
		getServer().getLogger().info(ChatColor.translateAlternateColorCodes('&', "&e[AntiAlts] &7Enabling antialts..."));// Send logger onEnable

		getServer().getPluginManager().registerEvents(this, this);// Register listener

		getServer().getLogger().info(ChatColor.translateAlternateColorCodes('&', "&e[AntiAlts] &7Checking suspected of Alt accounts..."));//Log

		//Create config
		if(!getConfig().isSet("bansuuid")){// Is not set bansuuid.
			// Every reader later casts these paths to List and calls contains without a null
			// check, so each must exist, even empty, before any join or command.
			plugin.getConfig().set("bansuuid", new ArrayList<>());// Set
		}
		if(!getConfig().isSet("bansip")){// Is not set bansip
			plugin.getConfig().set("bansip", new ArrayList<>());//set
		}
		if(!getConfig().isSet("whitelist")){// Is not set whitelist
			plugin.getConfig().set("whitelist", new ArrayList<>());//set
		}

		plugin.getConfig().options().copyDefaults(true);//Copy default



		// Each player reaching the ban branch gets their IP address added to bansip and their UUID
		// added to bansuuid, with duplicates skipped, and the config is saved per player.
		for(Player p : new ArrayList<>(getServer().getOnlinePlayers())){// Copy of onlineplayers, since a kick removes the player from it.

			/*
			 * Players with antialts.bypass are skipped.
			 */
			if(!p.hasPermission("antialts.bypass")){

				//get whitelists.
				List<String> whitelists = (List<String>) plugin.getConfig().get("whitelist");
				/*
				 * If neither the IP nor the UUID is whitelisted, ban and kick the player.
				 */
				if(!whitelists.contains(p.getUniqueId().toString()) && !whitelists.contains(p.getAddress().getAddress().getHostAddress())){


					//send log in alert for detect
					getServer().getLogger().info(ChatColor.translateAlternateColorCodes('&', "&6" + p.getName() + "&e has detect alt by antialts."));

					//get bansip
					List<String> dets = (List<String>) plugin.getConfig().get("bansip");
					/*
					 * If list not has this ip ban
					 * add.
					 */
					if(!dets.contains(p.getAddress().getAddress().getHostAddress())){
						dets.add(p.getAddress().getAddress().getHostAddress());
					}
					//KICK to this player.
					p.kickPlayer(ChatColor.translateAlternateColorCodes('&', "&cAnother account is already joined with your IP.\nWe guess you are alt account.\nContact server staff to appeal!"));
					plugin.getConfig().set("bansip", dets);// Put in table.

					//get bansuuid.
					List<String> detuids = (List<String>) plugin.getConfig().get("bansuuid");
					/*
					 * if list not has this uuid in ban, add.
					 */
					if(!detuids.contains(p.getUniqueId().toString())){
						detuids.add(p.getUniqueId().toString());
					}
					p.kickPlayer(ChatColor.translateAlternateColorCodes('&', "&cAnother account is already joined with your IP.\nWe guess you are alt account.\nContact server staff to appeal!"));// KICK!
					plugin.getConfig().set("bansuuid", detuids);

					getServer().getLogger().info(ChatColor.translateAlternateColorCodes('&', "&e[AntiAlts] &e" + p.getName() + "(" + p.getUniqueId() + ") &6has banned for Alt detection!"));// LOGGER HAS BANNED
					getServer().getLogger().info(ChatColor.translateAlternateColorCodes('&', "&e[AntiAlts] &e" + p.getName() + "(" + p.getUniqueId() + ") &6's IP has banned for Alt detection!"));// LOGGER IP Banned

					// saveConfig
					plugin.saveConfig();
				}
			}
		}
		getServer().getLogger().info(ChatColor.translateAlternateColorCodes('&', "&e[AntiAlts] &aDone! &bMade by. sampledev"));//DONE
	}



	/*
	 * send "/aa" or "/antialts" for command.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// getName gives the registered name, not the alias typed, so this matches whichever of the
		// two names the plugin declares. It returns false only when neither matches; every
		// subcommand path returns true, so the usage text from the plugin description is never
		// shown.
		if(command.getName().equalsIgnoreCase("aa") || command.getName().equalsIgnoreCase("antialts")){
			// Only players are checked for antialts.admin; the console and other non-player
			// senders always pass.
			if(sender instanceof Player){// Command from "PLAYER"
				Player p = (Player) sender;
				if(!p.hasPermission("antialts.admin")){ // NO PERMISSION;
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou don't have permission!"));
					return true;
				}
			}
			// Help page; the UUID line is shown to players only, since other senders have none.
			if(args.length == 0){
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6◎&b---&9---&b---&9---&b---&9---&b---&9---&b---&6◎"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e                  AntiAlts"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/aa unban [uuid/ip]"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/aa whitelist [add/remove] [uuid/ip]"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/aa banlist [uuid/ip]"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/aa delhistory [uuid/ip]"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bAuthor: sampledev"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6Version: spigot-1.16.1 based."));
				if(sender instanceof Player){
					Player p = (Player) sender;
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bYour UUID : " + p.getUniqueId()));
				}
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6◎&b---&9---&b---&9---&b---&9---&b---&9---&b---&6◎"));
				return true;
			}
			// unban a uuid/ip. Find in ban lists.
			if(args[0].equalsIgnoreCase("unban")){
				if(args.length != 2){// find correct usage.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/aa unban [uuid/ip]"));// Send correct usage
				}else{
					List<String> ips = (List<String>) plugin.getConfig().get("bansip");// get bansip list
					List<String> uuids = (List<String>) plugin.getConfig().get("bansuuid");// get bansuuid list
					boolean unbanned = false;

					// The argument is checked against both lists on its own, so a string present
					// in both is removed from both, with one message each. The "isn't banned"
					// message is sent only when neither matched.
					if(ips.contains(args[1])){// if bansip list has ip - than- 
						ips.remove(args[1]);// remove ip
						plugin.getConfig().set("bansip", ips);// set config
						plugin.saveConfig(); 
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[AntiAlts] &6Success unbanned &e" + args[1] + " &6IP!"));// Send IP unbanned.
						unbanned = true;
					}
					if(uuids.contains(args[1])){// if bansuuid list has uuid - then -
						uuids.remove(args[1]);// remove uuid
						plugin.getConfig().set("bansuuid", uuids);// set config
						plugin.saveConfig();
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[AntiAlts] &6Success unbanned &e" + args[1] + " &6UUID!"));// Send uuid unbanned.
						unbanned = true;
					}
					if(!unbanned){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[AntiAlts] &cThat uuid/ip isn't banned!"));// send didn't banned messages.
					}
				}
				return true;// RETURN

			}
			// whitelist command management.
			else if(args[0].equalsIgnoreCase("whitelist")){
				// Exactly one argument lists entries, exactly three adds or removes, and any other
				// count prints usage. Matching is exact and case sensitive, and at join the
				// entries are compared against the UUID string and the IP address text.
				if(args.length == 1){// no arguments: list whitelist
					List<String> whitelists = (List<String>) plugin.getConfig().get("whitelist");// Get whitelist
					if(whitelists.isEmpty()){// if whitelist is empty
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cAny IP/uuid is whitelisted!"));// send message
						return true;// RETURN;
					}
					for(String v : whitelists){// get one time each element
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[AntiAlts] &7" + v)); // send message
					}
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[AntiAlts] &eTotal : " + whitelists.size()));// send messages
				}else{
					if(args.length != 3){// correct usage check.
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/aa whitelist [add/remove] [uuid/ip]"));// send { Correct USage }
					}else{

						List<String> whitelists = (List<String>) plugin.getConfig().get("whitelist");// get whitelists.

						if(args[1].equalsIgnoreCase("add")){// if words add
							if(!whitelists.contains(args[2])){// if not whitelisted yet

								whitelists.add(args[2]);// add to whitelist
								plugin.getConfig().set("whitelist", whitelists);// set config
								plugin.saveConfig();// save config
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aSuccess added!"));// send message
							}else{
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cThat uuid/ip is already whitelisted!"));// send message - already exist.
							}
							return true;// RETURN
						}else if(args[1].equalsIgnoreCase("remove")){// if word remove.
							if(whitelists.contains(args[2])){// if whitelist has text
								whitelists.remove(args[2]);// remove that
								plugin.getConfig().set("whitelist", whitelists);// set config
								plugin.saveConfig();// save config
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aSuccess removed!"));// send message
							}else{
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cThat uuid/ip is not whitelisted!"));// send message/ - notfound.
							}
							return true;

						}else{
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cIncorrect usage."));// correct usage
						}
					}
				}


				return true;// RETURN
			}
			else if(args[0].equalsIgnoreCase("banlist")){// banlist's managment.
				if(args.length != 2){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/aa banlist [uuid/ip]"));// correct usage
				}else{
					List<String> ips = (List<String>) plugin.getConfig().get("bansip");// get all data
					List<String> uuids = (List<String>) plugin.getConfig().get("bansuuid");// get all data
					// The second argument picks which list to print and is matched
					// case-insensitively.
					if(args[1].equalsIgnoreCase("uuid")){// if args text is uuid.
						if(uuids.isEmpty()){//if is empty.
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aNo one uuid is not banned :)"));// send message
						}else{
							for(String v : uuids){// get one time each element
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[AntiAlts] &6" + v));// send message
							}
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[AntiAlts] &eTotal : "  + uuids .size()));// send massages
						}
						return true;// RETURN
					}else if(args[1].equalsIgnoreCase("ip")){// if is equals ip
						if(ips.isEmpty()){// if empty.
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aNo one ip is not banned :)"));// send message
						}else{
							for(String v : ips){// get one time each element
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[AntiAlts] &6" + v));
							}
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[AntiAlts] &eTotal : "  + ips.size()));// send message
						}
						return true;// RETURN
					}else{
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cIncorrect usage."));// correct usage
					}
				}
				return true;
			}
			// Deletes history data from the config.
			else if(args[0].equalsIgnoreCase("delhistory")){
				if(args.length != 2){  // find correct usage
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/aa delhistory [uuid/ip]"));// correct usage
				}else{
					// look up the ips./uuids. paths
					if(plugin.getConfig().isSet("ips." + args[1].replace('.', '-'))){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[AntiALts] &6" + plugin.getConfig().get("uuids." + plugin.getConfig().get("ips." + args[1].replace('.', '-'))) + "a's data removed!"));
						plugin.getConfig().set("uuids." + plugin.getConfig().get("ips." + args[1].replace('.', '-')), null);// delete uuids path
						plugin.getConfig().set("ips." + args[1].replace('.', '-'), null);// delete ips path
						plugin.saveConfig();
						return true;
					}else if(plugin.getConfig().isSet("uuids." + args[1])){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e[AntiALts] &6" + args[1] + "'s data removed!"));
						plugin.getConfig().set("ips." + String.valueOf(plugin.getConfig().get("uuids." + args[1])).replace('.', '-'), null);// delete ips path
						plugin.getConfig().set("uuids." + args[1], null);// delete uuid path
						plugin.saveConfig();
						return true;
					}else{
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUser not found."));
					}
				}
				return true;
			}else{
				return true;
			}
		}
		return false;
	}
	/**
	 * Join checks run in a fixed order: bypass, whitelist, existing bans, first-time recording,
	 * then mismatch checks. Each step only sees players that no earlier step stopped.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent e){// event handler for join events
		if(e.getPlayer().hasPermission("antialts.bypass")){// if player has bypass
			return;// RETURN
		}else{

			// A whitelisted UUID or IP address skips every check below, including recording, so
			// whitelisted players leave no uuids or ips history.
			List<String> whitelists = (List<String>) plugin.getConfig().get("whitelist");// get whitelists
			if(whitelists.contains(e.getPlayer().getUniqueId().toString()) || whitelists.contains(e.getPlayer().getAddress().getAddress().getHostAddress())){// if whitelists has uuid or ip
				return;// RETURN
			}
			/*
			 *  if player is not whitelisted then
			 * 	+ keep going.
			 */
			// get ban IPs
			List<String> bannedip = (List<String>) plugin.getConfig().get("bansip");
			// get ban Uuids
			List<String> banneduuid = (List<String>) plugin.getConfig().get("bansuuid");

			// A hit on either list copies the other identifier into its list, so a ban spreads. A
			// new account from a banned address gets its UUID banned, and a banned account joining
			// from a new address gets that address banned.
			if(bannedip.contains(e.getPlayer().getAddress().getAddress().getHostAddress())){// if ban IP list contains this ip,
				if(!banneduuid.contains(e.getPlayer().getUniqueId().toString())){// if ban UUID list is not contains this uuid
					banneduuid.add(e.getPlayer().getUniqueId().toString());// get string textUUID and Add
					plugin.getConfig().set("bansuuid", banneduuid);
					plugin.saveConfig();//Save
				}

				// send message to player.
				e.setJoinMessage(null);
				e.getPlayer().kickPlayer(ChatColor.translateAlternateColorCodes('&', "&cThis account has been banned by AntiAlts\n\nAuthor: sampledev"));
				// return
				return;
			}else if(banneduuid.contains(e.getPlayer().getUniqueId().toString())){// else if ban uuid list contains this uuid.
				if(!bannedip.contains(e.getPlayer().getAddress().getAddress().getHostAddress())){ // if ban ip not containse this ip.
					bannedip.add(e.getPlayer().getAddress().getAddress().getHostAddress());//ban ip add 
					plugin.getConfig().set("bansip", bannedip);// set
					plugin.saveConfig();// save
				}
				// send message to player.
				e.setJoinMessage(null);
				e.getPlayer().kickPlayer(ChatColor.translateAlternateColorCodes('&', "&cThis account has been banned by AntiAlts\n\nAuthor: sampledev"));
				return;
			}

			// check older uuid path.
			if(!plugin.getConfig().isSet("uuids." + e.getPlayer().getUniqueId())){
				//if not exist set that dir.
				plugin.getConfig().set("uuids." + e.getPlayer().getUniqueId(), e.getPlayer().getAddress().getAddress().getHostAddress());
				// The first join of an unseen UUID only records its IP and returns, so the ips
				// entry for the address is written on a later join. A new player needs two clean
				// joins before both maps hold them.
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&aYour UUID has logged in this ip!\n&cDO NOT LOGIN OTHER IP!"));
				plugin.saveConfig();
				return;
			}

			// check older ip path.
			if(!plugin.getConfig().isSet("ips." + e.getPlayer().getAddress().getAddress().getHostAddress().replace('.', '-'))){
				// if this is new connection set.
				plugin.getConfig().set("ips." + e.getPlayer().getAddress().getAddress().getHostAddress().replace('.', '-'), e.getPlayer().getUniqueId().toString());

				// send massges
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&aYour IP has logged in this account!\n&cDO NOT LOGIN OTHER ACCOUNT!"));
				// The same applies to an unseen address: record the current UUID against it and
				// stop for this join.
				plugin.saveConfig();// save config
				return;
			}

			// check the uuid saved for this ip
			String savedUUID =  (String) plugin.getConfig().get("ips." + e.getPlayer().getAddress().getAddress().getHostAddress().replace('.', '-'));
			// A different UUID already recorded for this address bans both this address and this
			// UUID. The compare ignores case. No return follows, so the checks below still run for
			// this join.
			if(savedUUID.equalsIgnoreCase(e.getPlayer().getUniqueId().toString()) == false){// if is not same.

				// get ips list from config
				List<String> dets = (List<String>) plugin.getConfig().get("bansip");
				// get uuids list from config
				List<String> detuids = (List<String>) plugin.getConfig().get("bansuuid");
				// if list has not your IP name.
				if(!dets.contains(e.getPlayer().getAddress().getAddress().getHostAddress())){
					//add your Ip string
					dets.add(e.getPlayer().getAddress().getAddress().getHostAddress());
				}
				// if list has not your UUID.
				if(!detuids.contains(e.getPlayer().getUniqueId().toString())){
					//add your UUID
					detuids.add(e.getPlayer().getUniqueId().toString());
				}
				// set lists
				plugin.getConfig().set("bansip", dets);
				plugin.getConfig().set("bansuuid", detuids);
				//save config
				plugin.saveConfig();

				// message to user.
				e.setJoinMessage(null);
				e.getPlayer().kickPlayer(ChatColor.translateAlternateColorCodes('&', "&cIs this account alt?\nThe ban is PERMANENT!"));
			}

			// check the ip saved for this uuid is the current ip.
			String savedIP = (String) plugin.getConfig().get("uuids." + e.getPlayer().getUniqueId().toString());
			// Compares the IP recorded on the first join with the current one.
			if(savedIP.equalsIgnoreCase(e.getPlayer().getAddress().getAddress().getHostAddress()) == false){// if uuid's ip not same.

				getLogger().info(savedIP);// logging

				List<String> detipss = (List<String>) plugin.getConfig().get("bansip");// get banlist
				detipss.add(savedIP);// add old ip
				plugin.getConfig().set("bansip", detipss);// set banlist

				// protect
				plugin.getConfig().set("uuids." + e.getPlayer().getUniqueId(), e.getPlayer().getAddress().getAddress().getHostAddress());
				// send massages
				e.setJoinMessage(null);
				e.getPlayer().kickPlayer(ChatColor.translateAlternateColorCodes('&', "&cYour old IP is banned because protect Alt!\n&aYou are not banned!\n\n&aPlease Reconnect"));
			}

			// get ip ban list
			List<String> dets = (List<String>) plugin.getConfig().get("bansip");
			// get uuid ban list
			List<String> detuids = (List<String>) plugin.getConfig().get("bansuuid");
			// if ip list is contains now ip.
			if(dets.contains(e.getPlayer().getAddress().getAddress().getHostAddress())){
				// Reached for an address already in bansip, including one added above on this same
				// join; only the UUID list can change here.
				List<String> detsdu = (List<String>) plugin.getConfig().get("bansip");
				List<String> detuidsdu = (List<String>) plugin.getConfig().get("bansuuid");
				if(detuidsdu.contains(e.getPlayer().getUniqueId().toString()) == false){// if uuid is not already added
					detuidsdu.add(e.getPlayer().getUniqueId().toString());// add unique
				}
				//set config
				plugin.getConfig().set("bansip", detsdu);
				plugin.getConfig().set("bansuuid", detuidsdu);
				//save config
				plugin.saveConfig();
				// message option.
				e.setJoinMessage(null);
				e.getPlayer().kickPlayer(ChatColor.translateAlternateColorCodes('&', "&cYou have banned by AntiAlts.\n\nBecause your log is suspected of Alt account!\nDo not try to login another pc.\nAlso you won't be unbanned by changing ip.\n\nAuthor: sampledev"));
				return;
			}else if(detuids.contains(e.getPlayer().getUniqueId().toString())){// if uuid's list contains uuid.

				// Only the IP list can change here, since the UUID is already present.
				List<String> detsdu = (List<String>) plugin.getConfig().get("bansip");
				List<String> detuidsdu = (List<String>) plugin.getConfig().get("bansuuid");


				if(detsdu.contains(e.getPlayer().getAddress().getAddress().getHostAddress()) == false){// if ip is not conatins to list
					detsdu.add(e.getPlayer().getAddress().getAddress().getHostAddress());// add ip
				}
				// set config
				plugin.getConfig().set("bansip", detsdu);
				plugin.getConfig().set("bansuuid", detuidsdu);
				// save
				plugin.saveConfig();
				// message option.
				e.setJoinMessage(null);
				e.getPlayer().kickPlayer(ChatColor.translateAlternateColorCodes('&', "&cYou have banned by AntiAlts.\n\nBecause your log is suspected of Alt account!\nDo not try to login another pc.\nAlso you won't be unbanned by changing ip.\n\nDetected by AntiAlts.\nAuthor: sampledev"));
				return;
			}
			// Saves even when no check fired.
			plugin.saveConfig();

		}
	}
	/**
	 * Clears the leave message for every kick on the server, not only the ones from this plugin,
	 * so players removed above leave no broadcast.
	 */
	@EventHandler
	public void onKick(PlayerKickEvent e){// on any player kick
		e.setLeaveMessage(null);//Disable message...
	}

}
