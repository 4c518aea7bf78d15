/*
 * Turns an incoming push Bundle into a system notification. For game invites (push type 1),
 * onMessageReceived replaces the alert with a localized string from getInviteMessageFromLocale and
 * inserts the nickname. It then ensures a channel exists, builds a tap intent carrying the decoded
 * custom payload, and posts the notification. getInviteMessageFromLocale picks the language from a
 * file in the app data directory and briefly switches the resource locale to read the string.
 */
package kr.co.seltetro.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;

import com.zalvovan.momadisney.ModooMarble;
import com.zalvovan.momadisney.R;
import com.zalvovan.push.GCMIntentService;
import com.zalvovan.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Locale;

public class GCMCustomIntentService extends GCMIntentService {

	private static final String TAG = "GCMCustomIntentService";

	private static final String GMB_DEFAULT_CHANNEL_ID = "default";

	/**
	 * On any exception, including a null message, the input is returned unchanged.
	 */
	private String decodeString(String message) {
		try {
			message = URLDecoder.decode(message, "UTF-8");
		} catch (Exception e) {
		}

		return message;
	}

	/**
	 * language starts as "en", and a line of LanguageInfo.ini replaces it. The two locale tables
	 * are matched by index.
	 */
	public String getInviteMessageFromLocale(int friendlymatch) {
		String inviteMessage;
		PackageManager pm = getPackageManager();
		// If the package lookup fails, path stays the bare package name and the file name is
		// appended to that.
		String path = this.getPackageName();
		try {
			PackageInfo info = pm.getPackageInfo(path, 0);
			path = info.applicationInfo.dataDir;
		} catch (PackageManager.NameNotFoundException e) {
		}

		path = path + "/LanguageInfo.ini";
		String language = "en";

		File langFile = new File(path);
		if (langFile != null && langFile.exists()) {
			// load language cache
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(langFile));
				String line;
				// Each line overwrites language, so the last line of the file wins, and an empty
				// file keeps "en".
				while ((line = reader.readLine()) != null) {
					language = line;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
		}

		Locale TH  = new Locale("th", "th-th");
		Locale TR  = new Locale("tr", "tr-tr");
		Locale AR  = new Locale("ar", "ar-ar");
		Locale ES  = new Locale("es", "es-es");
		Locale ID  = new Locale("id", "id-id");
		Locale RU  = new Locale("ru", "ru-ru");
		Locale PT  = new Locale("pt", "pt-pt");
		final int MAX_LANGUAGE = 15;
		String languageList[] = new String[MAX_LANGUAGE];
		languageList[0] = "ko";
		languageList[1] = "ja";
		languageList[2] = "en";
		languageList[3] = "th";
		languageList[4] = "zh-cn";
		languageList[5] = "zh-tw";
		languageList[6] = "tr";
		languageList[7] = "ar";
		languageList[8] = "fr";
		languageList[9] = "it";
		languageList[10] = "de";
		languageList[11] = "es";
		languageList[12] = "pt";
		languageList[13] = "id";
		languageList[14] = "ru";

		Locale localeList[] = new Locale[MAX_LANGUAGE];
		localeList[0]  = Locale.KOREA;
		localeList[1]  = Locale.JAPAN;
		localeList[2]  = Locale.US;
		localeList[3]  = TH;
		localeList[4]  = Locale.SIMPLIFIED_CHINESE;
		localeList[5]  = Locale.TRADITIONAL_CHINESE;
		localeList[6]  = TR;
		localeList[7]  = AR;
		localeList[8]  = Locale.FRANCE;
		localeList[9]  = Locale.ITALY;
		localeList[10] = Locale.GERMANY;
		localeList[11] = ES;
		localeList[12] = PT;
		localeList[13] = ID;
		localeList[14] = RU;

		Locale curLocale = null;
		// For example, a last line of "zh-tw" matches index 5 and selects
		// Locale.TRADITIONAL_CHINESE. An unlisted value leaves curLocale null, and the resources
		// keep their current locale.
		for (int x = 0; x < MAX_LANGUAGE; x++) {
			if (language.equals(languageList[x])) {
				curLocale = localeList[x];
				break;
			}
		}

		Resources res = this.getResources();
		Configuration conf = res.getConfiguration();
		// The locale is saved so it can be restored after reading the string. updateConfiguration
		// changes the shared Resources, so any lookup in between sees the swapped locale.
		Locale savedLocale = conf.locale;

		if (curLocale != null) {
			conf.locale = curLocale;
			res.updateConfiguration(conf, null);
		}

		// A value of 1 picks the no-score invite text, and any other value, including the default
		// 0, picks the normal one.
		if (friendlymatch == 1) {
			inviteMessage = res.getString(R.string.push_invite_noscore_message);
		} else {
			inviteMessage = res.getString(R.string.push_invite_message);
		}

		// save locale restore
		conf.locale = savedLocale;
		res.updateConfiguration(conf, null);

		return inviteMessage;
	}

	@Override
	public void onMessageReceived(String from, Bundle data) {

		int eTypeNotificationInviteGame = 1;

		String alert = data.getString("alert");
		String title = data.getString("title");
		String pushType = data.getString("pushType");
		String friendlymatch = data.getString("friendlymatch");
		String nickName = data.getString("nickname");

		int nPushType = 0;
		int nFriendlyMatch = 0;

		if (!TextUtils.isEmpty(pushType))
		{
			// Missing or empty fields leave both values at 0, which is not the invite type.
			nPushType = Integer.parseInt(pushType);
		}
		if (!TextUtils.isEmpty(friendlymatch))
		{
			nFriendlyMatch = Integer.parseInt(friendlymatch);
		}

		// 게임 초대일 경우 friendlymatch 값에 따라서 메시지를 결정하고
		// 닉네임을 적용한 메시지로 대체 처리 함.
		if (eTypeNotificationInviteGame == nPushType)
		{
			alert = getInviteMessageFromLocale(nFriendlyMatch);

			if (!TextUtils.isEmpty(nickName))
			{
				// The template carries ##NICKNAME## as a placeholder, which stays in the text when
				// no nickname is sent.
				alert = alert.replace("##NICKNAME##", nickName);
			}
		}

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// since android 8.0(26)
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// 노티피케이션 채널 설정
			NotificationChannel channel = mNotificationManager.getNotificationChannel(GMB_DEFAULT_CHANNEL_ID);
			// The channel is created once, with its ID also used as its name, and later messages
			// reuse it.
			if (channel == null) {
				channel = new NotificationChannel(GMB_DEFAULT_CHANNEL_ID, GMB_DEFAULT_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
				mNotificationManager.createNotificationChannel(channel);
			}
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder( getApplicationContext(), GMB_DEFAULT_CHANNEL_ID );

		String inviteData = data.getString("custom");
		inviteData = decodeString(inviteData);
		String notificationID = data.getString("notificationID");
		int notificationIDInteger = 0;
		// A digits-only notificationID is used as the ID, so messages with the same ID replace
		// each other. Otherwise 0 + 20140626 gives one fixed ID, and each such message replaces
		// the last.
		if ((!TextUtils.isEmpty(notificationID)) && (TextUtils.isDigitsOnly(notificationID))) 
		{
			notificationIDInteger = Integer.valueOf(notificationID);
		} 
		else 
		{
			notificationIDInteger += 20140626;
		}

		Intent pushActivityIntent = new Intent(getApplicationContext(), ModooMarble.class);
		pushActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pushActivityIntent.putExtra("inviteData", inviteData);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, whose inviteData is overwritten by the newest message.
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, pushActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// getDrawableId returning 0 counts as not found, and the code falls back to the app icon.
		int icon = Utils.getDrawableId(getApplicationContext(), "push_icon");
		if (icon == 0) {
			icon = Utils.getIconResourceID(getApplicationContext());
		}
		if (TextUtils.isEmpty(title)) {
			title = Utils.getApplicationName(getApplicationContext());
		}
		// Title and alert are parsed as HTML, and the notification is removed when tapped.
		mBuilder
				.setSmallIcon(icon)
				.setContentTitle(Html.fromHtml(title))
				.setContentText(Html.fromHtml(alert))
				.setContentIntent(contentIntent)
				.setPriority(Notification.PRIORITY_MAX)
				.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
				.setAutoCancel(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.icon));

		mNotificationManager.notify(notificationIDInteger, mBuilder.build());
	}

}
