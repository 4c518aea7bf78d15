/*
 * Public static methods schedule or cancel notifications through the LocalNotificationManager
 * singleton and rewrite its stored list after every change. As a BroadcastReceiver, the class
 * re-registers all stored notifications when the device finishes booting. When a scheduled
 * ACTION_NOTIFICATION broadcast arrives, it builds and shows the notification if the app is not
 * active, then removes that entry from the list.
 */
package kr.co.seltetro.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zalvovan.momadisney.R;

public class LocalNotification extends BroadcastReceiver
{
	public static final String ACTION_NOTIFICATION = "ACTION_NOTIFICATION";
	
    private static final String GMB_DEFAULT_CHANNEL_ID = "default";

	/**
	 * notiTime is a delay in seconds from now; for example, 3600 schedules at the current time
	 * plus 3,600,000 ms. A null or empty message returns before anything is scheduled.
	 */
	public static void SendNotification(int pushID, long notiTime, String title, String message, int addBadge) {

		if(message == null || true == message.equals(""))
		{
			return;
		}

		long notiAtMillis = System.currentTimeMillis() + (notiTime * 1000);

		LocalNotificationManager localNotificationManager = LocalNotificationManager.GetInstance(null);
		localNotificationManager.ScheduleNotification(pushID, notiAtMillis, title, message, addBadge);
		// The list file is rewritten after each schedule or cancel, so its stored contents follow
		// every change.
		localNotificationManager.WriteNotifyListFile();
		
	}

	public static void CancelNotification(int pushID) {

		LocalNotificationManager localNotificationManager = LocalNotificationManager.GetInstance(null);
		localNotificationManager.CancelNotification( pushID );
		localNotificationManager.WriteNotifyListFile();
		
	}
	

	public static void CancelNotifications() {

		LocalNotificationManager localNotificationManager = LocalNotificationManager.GetInstance(null);
		localNotificationManager.CancelAllNotifications();
		localNotificationManager.WriteNotifyListFile();
		
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
	
		// Broadcasts with no intent or no action are ignored.
		if( intent == null || intent.getAction() == null )
		{
			return;
		}
		
		if( true == intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))	// 부팅시
		{
			LocalNotificationManager localNotificationManager = LocalNotificationManager.GetInstance(context);
			// After a reboot, the stored notifications are registered again and the list file is
			// rewritten.
			localNotificationManager.RegisterAllNotifications( true );			
			localNotificationManager.WriteNotifyListFile();
			
			return;
		}
		
		if( true == intent.getAction().equals(ACTION_NOTIFICATION) )	// 푸시알람시
		{
			// While the app is active, the broadcast returns before RemoveNotifyList runs, so the
			// entry stays in the stored list.
			if( Gateway.mIsActive == true )
			{
				return;
			}
		
			// A missing request code reads as -1 and a missing badge as 0.
			int request_code_value = intent.getIntExtra("request_code_value", -1);
			int badge_value = intent.getIntExtra("badge_value", 0);
			
			String title = intent.getStringExtra("title_value");
			String message = intent.getStringExtra("message_value");
			
			// A title of "@cancel@" or a message of "@hidden@" suppresses the notification, but
			// the entry is still removed from the list below.
			if( title == null || message == null || title.compareTo("@cancel@") == 0 ||  message.compareTo("@hidden@") == 0 )
			{
			}
			else
			{
				generateLocalNotification( context, request_code_value, title, message, badge_value );
			}
			
			
			LocalNotificationManager localNotificationManager = LocalNotificationManager.GetInstance(context);
			localNotificationManager.RemoveNotifyList(request_code_value);
			localNotificationManager.WriteNotifyListFile();		
		}
		
	}
	
	// OS 8.0 대응
    private void generateLocalNotification(Context context, int requestCode, String title, String message, int addbadge ) {

		// The timestamp is taken once and shown as the notification time. Any exception in the
		// block below ends the method without a notification and without logging.
		final long justNow = System.currentTimeMillis();
		
		try
		{
			if(true == title.equals(""))
			{
				title = Gateway.GetAppName();
			}

			// The badge count grows by exactly 1 whenever addbadge is positive, whatever its
			// value.
			if(addbadge > 0)
			{
				LocalNotificationManager.GetInstance(context).AddBadgeCount(1);
			}


			// This compares against "@hidden" without a trailing @, and it runs after the badge
			// increment, so such a message still adds to the badge but shows nothing.
			if( message.compareTo("@hidden") == 0 ) return;

			NotificationManager notificationManager =
				(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent notificationIntent = new Intent(context, Gateway.GetMainClass() );
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they all share
			// one PendingIntent. Tapping any of them opens the main class, and SINGLE_TOP reuses
			// that activity if it is already on top.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// From API 26 a channel is required; the "default" channel is created with high
			// importance only if it does not already exist.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel cn = notificationManager.getNotificationChannel(GMB_DEFAULT_CHANNEL_ID);
				if (cn == null) {
					cn = new NotificationChannel(GMB_DEFAULT_CHANNEL_ID, GMB_DEFAULT_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
					notificationManager.createNotificationChannel(cn);
				}
			}

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, GMB_DEFAULT_CHANNEL_ID);

			builder.setContentTitle(title)
				.setContentText(message)
				.setSmallIcon(Gateway.GetPushIcon())
				.setOnlyAlertOnce(true)	
				.setAutoCancel(true)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setContentIntent(pendingIntent)
				.setNumber(LocalNotificationManager.GetInstance(context).GetBadgeCount())
				.setWhen(justNow);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon));
			}

			builder.setDefaults(Notification.DEFAULT_ALL);
			// The request code is the notification id, so a later notification with the same code
			// replaces the earlier one.
			notificationManager.notify(requestCode, builder.build());
		}
		catch ( Exception erLocalNotification)
		{
		}
		
	}	
	
	

}
