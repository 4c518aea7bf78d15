package com.zalvovan.N2.ZalvovanS;

/**
 * The OTP that was entered, and the device's wrong entries with the time it may try again.
 */
class CopyPlayerIDInfo {
	public String OTP = "";
	public int failCount = 0;
	public String retryDatetime = "";
}
