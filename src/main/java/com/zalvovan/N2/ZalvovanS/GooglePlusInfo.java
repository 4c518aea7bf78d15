package com.zalvovan.N2.ZalvovanS;

/**
 * The Google+ profile of the signed-in Google account.
 */
class GooglePlusInfo {
	public String googleplusID = "";
	public String name = "";
	public String url = "";
}
