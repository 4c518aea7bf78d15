/*
 * Keeps a list of scheduled local notifications, registers each one as an alarm and tracks a
 * launcher badge count. Every alarm is a broadcast to the app's LocalNotification receiver, keyed
 * only by its requestCode. Scheduling, cancelling and registering change the in-memory list in
 * mList, which is loaded from noti.dat when the object is built. The list is written back only
 * when WriteNotifyListFile is called. The badge count lives in SharedPreferences, and each change
 * is also broadcast to the launcher.
 */
package kr.co.seltetro.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalvovan.momadisney.ModooMarble;

import java.util.ArrayList;

public class LocalNotificationManager {
	/**
	 * Built by the first GetInstance call and returned by every later one.
	 */
	private static LocalNotificationManager mInstance = null;
	/**
	 * Holds one entry per requestCode, because ScheduleNotification removes any entry with the
	 * same code before it adds the new one.
	 */
	private ArrayList<LocalNotificationModel> mList = new ArrayList<LocalNotificationModel>();
	private Context mContext = null;
	private FileManager mFileManager = null;
	private AlarmManager mAlarmManager = null;
	private static final String FILE_NAME = "noti.dat";

	/**
	 * Every alarm uses this same explicit component and action, so PendingIntents that differ only
	 * in extras match each other, and the requestCode alone tells alarms apart.
	 */
	private static Intent CreateIntent() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.zalvovan.momadisney", LocalNotification.class.getName()));
		intent.setAction(LocalNotification.ACTION_NOTIFICATION);

		return intent;
	}

	// SharedPreferences에 ExtraStartData Push를 저장할 파일명
	public final String SharedPreferenceName = "DS_LOCAL_NOTIFICATION_PREFAB";

	// 앱 안 누적 뱃지 카운트 저장 Key
	public final String KeyAccumulativeBadgeCount = "KEY_ACCUMULATIVE_BADGE_COUNT";
	
	/**
	 * A null context falls back to the main activity, and the stored list is loaded at once, so
	 * RegisterAllNotifications can run right after construction.
	 */
	public LocalNotificationManager(Context context) {
		if (context == null)
			mContext = Gateway.GetMainActivity();
		else
			mContext = context;
			
		mFileManager = new FileManager(mContext);
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

		ReadNotifyListFile();
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored once the instance
	 * exists.
	 */
	public static LocalNotificationManager GetInstance(Context context) {
		if (mInstance == null) {
			mInstance = new LocalNotificationManager(context);
		}
		return mInstance;
	}

	/**
	 * Reads the stored count, adds the increment, shows the sum and stores it; for example, stored
	 * 3 plus 2 shows and saves 5.
	 */
	public void AddBadgeCount(int nAddBadgeCount) {
		if (mContext != null) {
			// 현재 뱃지 값을 구함
			int nCurrBadgeCount = GetBadgeCount();

			// 증가된 뱃지 값을 구함
			nCurrBadgeCount += nAddBadgeCount;

			// 런처에 표시함
			ShowBadgeCount(nCurrBadgeCount);

			// SharedPreferences에 저장
			PutBadgeCount(nCurrBadgeCount);
		}
	}

	// 뱃지 카운트를 초기화함
	public void ClearBadgeCount() {
		if (mContext != null) {
			// SharedPreferences에 저장
			PutBadgeCount(0);

			// 런처에 표시함
			ShowBadgeCount(0);
		}
	}

	// SharedPreferences에 Badge Count를 저장함
	public void PutBadgeCount(int nCurrBadgeCount) {
		// apply() writes to disk asynchronously, but GetBadgeCount sees the new value at once.
		SharedPreferences sp = mContext.getSharedPreferences(SharedPreferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor SpEditor = sp.edit();
		if (SpEditor != null) {
			SpEditor.putInt(KeyAccumulativeBadgeCount, nCurrBadgeCount);
			SpEditor.apply();
		}
	}

	// SharedPreferences에 Badge 저장된 정보를 가져옴
	public int GetBadgeCount() {
		SharedPreferences sp = mContext.getSharedPreferences(SharedPreferenceName, Context.MODE_PRIVATE);
		if (sp != null)
			return sp.getInt(KeyAccumulativeBadgeCount, 0);

		return 0;
	}

	/**
	 * 런처에 showcount값을 보여준다.
	 * @param showcount 표시할 badge값
	 */
	public void ShowBadgeCount(int showcount) {
		if (mContext != null) {
			// Launchers that listen for this action show the count on the icon of the ModooMarble
			// activity in this package.
			Intent intentShortcutBadger = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			if (intentShortcutBadger != null) {
				intentShortcutBadger.putExtra("badge_count_package_name", mContext.getPackageName());
				intentShortcutBadger.putExtra("badge_count_class_name", ModooMarble.class.getName());
				intentShortcutBadger.putExtra("badge_count", showcount);
				mContext.sendBroadcast(intentShortcutBadger);
			}
		}
	}

	/**
	 * Re-arms alarms for the stored list. When isAllTimeReg is false, entries whose time has
	 * passed are dropped. When it is true, they fire shortly after now instead.
	 */
	public void RegisterAllNotifications( boolean isAllTimeReg )
	{
		long	nCurrentTimeMillis = System.currentTimeMillis();
		for(int i = 0;i < mList.size(); i++)
		{
			LocalNotificationModel model = mList.get(i);
			long	nScheduledTime = model.triggerAtMillis;
			
			// 해당 시간이 이미 지난 거라면 리스트에서 제거
			if( nScheduledTime <= nCurrentTimeMillis && isAllTimeReg == false )
			{
				mList.remove( model );
				// Steps back so that the entry that moved into the removed slot is not skipped.
				i--;
				continue;
			}

			// Past entries are spread out by their index, so index 2 fires at now plus 502 ms.
			if( nScheduledTime <= nCurrentTimeMillis )
				nScheduledTime = nCurrentTimeMillis + (i + 500); // 이미 지난 알림은 현재 시간 이후로 설정

			// Alarm Manager 등록
			Intent intent = CreateIntent();
			intent.putExtra("request_code_value", model.requestCode);
			intent.putExtra("title_value", model.title);
			intent.putExtra("message_value", model.message);

			// FLAG_UPDATE_CURRENT with the same requestCode replaces the extras of any existing
			// PendingIntent, so the alarm replaces the earlier one instead of adding a second.
			PendingIntent sender = PendingIntent.getBroadcast(mContext, model.requestCode, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			mAlarmManager.set(AlarmManager.RTC_WAKEUP, nScheduledTime, sender);
		}
	}
 
	/**
	 * Replaces any earlier notification with the same requestCode, both in the list and in
	 * AlarmManager. The badge is passed only in the intent and is not kept in the model.
	 */
	public void ScheduleNotification(int requestCode, long triggerAtMillis, String title, String message, int badge) {
		LocalNotificationModel model = new LocalNotificationModel();
		model.requestCode	= requestCode;
		model.triggerAtMillis 	= triggerAtMillis;
		model.title 		= title;
		model.message 		= message;
		
		// 기존에 리스트에 겹치는 알림이 있을 경우 리스트에서 제거
		RemoveNotifyList( model.requestCode );
		// 리스트에 추가
		mList.add(model);

		Intent intent = CreateIntent();
		// 실제 PendingIntent는 requestCode 별로 동작
		intent.putExtra("request_code_value", model.requestCode);
		intent.putExtra("title_value", model.title);
		intent.putExtra("message_value", model.message);
		// A badge of zero leaves out the badge_value extra entirely.
		if( badge != 0 )
			intent.putExtra("badge_value", badge);

		PendingIntent sender = PendingIntent.getBroadcast(mContext, model.requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		mAlarmManager.set(AlarmManager.RTC_WAKEUP, model.triggerAtMillis, sender);
	}

	// 모든 알람 취소
	public void CancelAllNotifications() {
		for (int i = 0; i < mList.size(); ++i) {
			LocalNotificationModel model = mList.get(i);

			Intent intent = CreateIntent();
			// title 에 @cancel@을 전달해서 실제로 Notification을 생성하지 않도록 함
			intent.putExtra("title_value", "@cancel@");
			
			// Extras don't count when matching PendingIntents, so this finds the alarm for this
			// requestCode and overwrites its title before cancelling it.
			PendingIntent sender = PendingIntent.getBroadcast(mContext, model.requestCode, intent, 
					PendingIntent.FLAG_UPDATE_CURRENT);
			mAlarmManager.cancel(sender);
		}
		// Only the in-memory list is emptied; noti.dat keeps the old entries until
		// WriteNotifyListFile runs.
		mList.clear();
	}

	// 개별 알림취소
	public void CancelNotification(int requestCode) {
		// An intent with no extras still matches the scheduled alarm, because matching ignores
		// extras.
		Intent intent = CreateIntent();
		PendingIntent sender = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mAlarmManager.cancel(sender);

		RemoveNotifyList(requestCode);
	}
	
	public void RemoveNotifyList(int requestCode) {
		// 기존에 리스트에 겹치는 알림이 있을 경우 리스트에서 제거
		try{
			for (LocalNotificationModel model : mList) {
				if( requestCode == model.requestCode )
				{
					mList.remove(model);
				}
			}	
		}
		catch (Exception ex) {
		}
	}
	
	
	public void ReadNotifyListFile() {
		// Replaces the whole list with whatever FileManager returns for noti.dat.
		mList = mFileManager.Read(FILE_NAME);
	}

	/**
	 * Saves the current list so a later ReadNotifyListFile, for example in a new process, can
	 * restore it.
	 */
	public void WriteNotifyListFile() {
		mFileManager.Write(FILE_NAME, mList);
	}
}
