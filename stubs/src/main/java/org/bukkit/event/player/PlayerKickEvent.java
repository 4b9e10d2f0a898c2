package org.bukkit.event.player;

/** Stand-in for the Bukkit API: fired when a player is kicked; the leave message prints after it. */
public class PlayerKickEvent {

	private String leaveMessage;

	public PlayerKickEvent(String leaveMessage){
		this.leaveMessage = leaveMessage;
	}

	public String getLeaveMessage(){
		return leaveMessage;
	}

	public void setLeaveMessage(String leaveMessage){
		this.leaveMessage = leaveMessage;
	}
}
