/*
 * Maps language names onto Configuration.Language through its exact-match lookup. It also lists
 * the supported login channels, each with a constant name, a numeric code and a display name, and
 * looks a channel up by any of these three.
 */
package com.zalvovan.N2.ZalvovanS;

import com.zalvovan.Configuration;

public class NMConvert {
	public static Configuration.Language convertToLanguage(String languageName) {
		return Configuration.Language.getLanguage(languageName);
	}

	public enum EChannel {
		CHANNEL_FACEBOOK    ("CHANNEL_FACEBOOK"   , 1, "Facebook"),
		CHANNEL_GOOGLEPLUS  ("CHANNEL_GOOGLEPLUS" , 5, "GooglePlus");

		private String value;
		private int channelCode;
		private String channel;
		EChannel(String value, int channelCode, String channel) {
			this.value = value;
			this.channelCode = channelCode;
			this.channel = channel;
		}
		public String getValue() {
			return this.value;
		}
		public int getChannelCode() {
			return this.channelCode;
		}
		public String getChannel() {
			return this.channel;
		}
		public static EChannel getEChannel(String channel)
		{
			// Matches the display name case-sensitively, for example "Facebook" but not
			// "facebook"; no match gives null.
			for(EChannel nmchannel : EChannel.values()) {
				if(nmchannel.getChannel().equals(channel)) {
					return nmchannel;
				}
			}
			return null;
		}
		public static EChannel getEChannel(int channelCode)
		{
			// For example, code 5 gives CHANNEL_GOOGLEPLUS; codes other than 1 and 5 give null.
			for(EChannel nmchannel : EChannel.values()) {
				if(nmchannel.getChannelCode() == channelCode) {
					return nmchannel;
				}
			}
			return null;
		}
		public static String getChannel(int channelCode)
		{
			// Callers must pass a known code (1 or 5), since the result of getEChannel is
			// dereferenced directly.
			return getEChannel(channelCode).getChannel();
		}
		public static String getChannel(String value)
		{
			for(EChannel nmchannel : EChannel.values()) {
				// Matches the constant name ignoring case, so "channel_facebook" returns
				// "Facebook".
				if(nmchannel.getValue().equalsIgnoreCase(value)) {
					return nmchannel.getChannel();
				}
			}
			return null;
	}
		
	}
}
