package com.zalvovan.N2.ZalvovanS;

/**
 * An OTP's player, and the device's wrong entries with the time it may try again.
 */
class OTPCodeExtendInfo {
	public String OTP = "";
	public String playerID = "";
	public String region = "";
	public int historyCount = 0;
	public int failCount = 0;
	public String retryDatetime = "";
}
