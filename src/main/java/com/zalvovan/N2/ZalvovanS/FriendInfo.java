package com.zalvovan.N2.ZalvovanS;

/**
 * A Facebook friend and the player that friend plays, if any.
 */
class FriendInfo {
	public String playerID = "";
	public String facebookID = "";
	public String name = "";
	public String url = "";
}
