package com.zalvovan.N2.ZalvovanS;

/**
 * The three push settings, each 0 NONE, 1 ON or 2 OFF.
 */
class PushConfigInfo {
	public int notice = 0;
	public int game = 0;
	public int nightNotice = 0;
}
