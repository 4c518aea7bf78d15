package com.zalvovan.N2.ZalvovanS;

import java.util.Vector;

/**
 * The Facebook friends sent to the native game.
 */
class FriendsInfo {
	public Vector<FriendInfo> friends = new Vector<FriendInfo>();
}
