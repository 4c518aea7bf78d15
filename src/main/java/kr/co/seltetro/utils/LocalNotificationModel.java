package kr.co.seltetro.utils;

/**
 * One scheduled local notification: its request code, when it fires, and what it shows.
 */
public class LocalNotificationModel {
	public int requestCode = 0;
	public long triggerAtMillis = 0;
	public String title = "";
	public String message = "";
}
