package com.zalvovan.N2.ZalvovanS;

/**
 * An issued OTP and how many copies were made with the player's OTPs.
 */
class OTPCodeInfo {
	public String OTP = "";
	public int historyCount = 0;
}
