package com.zalvovan.N2.ZalvovanS;

/**
 * The Facebook user signed in on the device.
 */
class FacebookInfo {
	public String facebookID = "";
	public String name = "";
	public String url = "";
}
