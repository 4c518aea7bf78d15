package com.zalvovan.N2.ZalvovanS;

/**
 * The connect option that was chosen: its type value, the channel code and the account it names.
 */
class SelectChannelConnectOptionInfo {
	public int type = 0;
	public int channel = 0;
	public String playerID = "";
	public String channelID = "";
	public String region = "";
}
