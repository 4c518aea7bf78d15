package com.zalvovan.N2.ZalvovanS;

import com.zalvovan.Session;

import java.util.HashMap;

/**
 * The fields are public, and connectOptions stays null until a caller assigns a map.
 */
class ChannelConnectOptionInfo {
	/**
	 * 지정된 플레이어 ID.
	 */
	public String loadPlayerID = "";
	/**
	 * 지정된 Region.
	 */
	public String loadRegion = "";
	
	/**
	 * Channel을 키로 사용하여 각 옵션을 저장하는 HashMap.
	 */
	public HashMap<Integer, Session.ChannelConnectOption> connectOptions = null;
}
