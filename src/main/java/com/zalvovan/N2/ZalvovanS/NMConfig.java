/*
 * Reads SDK settings and device details as static calls, mostly by delegating to Configuration,
 * Util and Session. It writes the game code, the zone with its log flag, and the language by
 * wrapping each change in a Runnable handed to Gateway.UiThread, so when the change lands depends
 * on that call, not on the setter returning. The client IP is kept in the main activity's private
 * preferences under "ZalvovanS.ClientIP". Each read first copies the live Session IP there when
 * one exists, so a value stored earlier is returned only when no current IP is available.
 */
package com.zalvovan.N2.ZalvovanS;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.zalvovan.Configuration;
import com.zalvovan.Session;
import com.zalvovan.Util;

import java.io.IOException;

import kr.co.seltetro.utils.Gateway;

/**
 * ZalvovanS에 설정 값을 관리한다.
 */
public class NMConfig
{
	/**
	 * 이전 실행에 저장된 클라이언트 IP를 반환한다.
	 */
	public static String getIPAddress() {
		return getClientIP(Gateway.GetMainActivity());
	}
	
	/**
	 * 클라이언트의 IP를 반환한다.
	 */
	public static String getClientIP(Context context) {
		// A null context yields null, unlike the empty string returned when nothing was ever
		// stored.
		if( context == null ) { return null; }
		// Refreshes the stored IP before reading; both this and the read cast to Activity, so a
		// non-Activity Context throws ClassCastException.
		createPreference(context);
		return ((Activity) context).getPreferences(Context.MODE_PRIVATE).getString("ZalvovanS.ClientIP", "");
	}
	
	/**
	 * 현재 Session의 클라이언트 IP를 Preference에 저장한다.
	 */
	private static void createPreference(Context context) {
		// With no session, or a null or empty IP, nothing is written and the previously stored IP
		// stays in place.
		if( Session.getInstance() == null ) { return; }
		String clientIP = Session.getInstance().getIPAddress();
		if( clientIP == null || clientIP.isEmpty() == true ) { return; }
		SharedPreferences sharedPref = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("ZalvovanS.ClientIP", clientIP);
		// commit writes synchronously, so the read that follows in getClientIP sees this value.
		editor.commit();
	}
	
	/**
	 * SDK 버전을 반환한다.
	 */
	public static String getSDKVersion() { return Configuration.getSDKVersion(); }
	
	/**
	 * Google Play Advertise ID를 반환한다.
	 */
	public static String getPlatformADID()
	{
		AdvertisingIdClient.Info adInfo = null;
		try {
			// Any of the three caught exceptions leaves adInfo null, which selects the fallback
			// below.
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Gateway.GetMainActivity());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		}

		String adid;
		if (adInfo != null) {
			adid = adInfo.getId();
		}
		else {
			// Callers get this fixed string, never null, when the advertising ID lookup fails.
			adid = "noneADID";
		}
		return adid;
	}
	
	/**
	 * 게임 코드를 반환한다.
	 */
	public static String getGameCode() { return Configuration.getGameCode(); }
	
	/**
	 * 존을 반환한다.
	 */
	public static String getZone() { return Configuration.getZone(); }
	
	/**
	 * 스토어 코드를 반환한다.
	 */
	public static String getStore() { return Configuration.getMarket(); }
	
	/**
	 * 타임 존을 반환한다.
	 */
	public static String getTimeZone() { return Util.getTimeZone(); }
	
	/**
	 * 넷마블 디바이스 키를 반환한다.
	 */
	public static String getNMDeviceKey() { return Util.getNMDeviceKey(); }
	
	/**
	 * 게임 코드를 설정한다.
	 */
	public static void setGameCode(String gameCode)
	{
		Gateway.UiThread(
			new Runnable()
			{
				public void run()
				{
					Configuration.setGameCode(gameCode);
				}
			}
		);
	}
	
	/**
	 * 존와 로그 사용 여부를 설정한다.
	 */
	public static void setZone(String zone, boolean useLog)
	{
		Gateway.UiThread(
				new Runnable()
				{
					public void run()
					{
						boolean isDiff = true;
						String prevZone = Configuration.getZone();
						// Zones are compared ignoring case, so "real" after "REAL" counts as
						// unchanged and useLog is not applied either.
						if(prevZone != null && prevZone.equalsIgnoreCase(zone) == true) { isDiff = false; }
						if(isDiff == true) {
							Configuration.setZone(zone);
							Configuration.setUseLog(useLog);
						}
					}
				}
		);
	}
	
	/**
	 * 언어 코드를 설정한다.
	 */
	public static void setLanguage(String languageName)
	{
		Gateway.UiThread(
			new Runnable()
			{
				public void run()
				{
					// Language changes are dropped while no Session exists.
					if( Session.getInstance() == null ) { return; }
					Configuration.Language language = NMConvert.convertToLanguage(languageName);
					// Unrecognised names come back as NONE, whose null locale stops them here, so
					// the stored language is left unchanged.
					if(language.getValue().isEmpty() == true || language.getLocale() == null) { return; }
					Configuration.setLanguage(language);
				}
			}
		);
	}
}
