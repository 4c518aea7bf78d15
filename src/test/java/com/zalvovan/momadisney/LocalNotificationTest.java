/*
 * Tests local notifications scheduled as alarms. SendNotification sets an AlarmManager alarm whose
 * intent carries the request code, title, message and badge extras, and handing that intent to
 * LocalNotification.onReceive plays the OS delivering it. Pending entries are also kept in a saved
 * list that the boot broadcast reads to schedule again, so reboot() clears the alarms and the
 * manager singleton to check what survives. A notification is shown only after background() has
 * paused and stopped the activity, clearing Gateway.mIsActive.
 */
package com.zalvovan.momadisney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kr.co.seltetro.utils.Gateway;
import kr.co.seltetro.utils.LocalNotification;
import kr.co.seltetro.utils.LocalNotificationManager;

import nativegame.GameTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/** Local notifications: scheduled alarms, their broadcasts, the badge count and the saved list. */
public class LocalNotificationTest extends GameTest {
    private Application app;

    @Before
    public void freshProcess() throws Exception {
        // Clearing the singleton makes each test start like a fresh process instead of inheriting
        // manager state from an earlier test.
        setStatic(LocalNotificationManager.class, "mInstance", null);
        app = activity.getApplication();
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** Each alarm as "request code@seconds from now". */
    private List<String> scheduled() {
        List<String> list = new ArrayList<String>();
        for (ScheduledAlarm alarm : alarms()) {
            int code = shadowOf(alarm.operation).getSavedIntent().getIntExtra("request_code_value", -1);
            // The delay is rounded to whole seconds, so an alarm due 3,600,000 ms from now reads
            // "5@3600"; an intent without a request code reads as -1.
            list.add(code + "@" + Math.round((alarm.triggerAtTime - ShadowSystem.currentTimeMillis()) / 1000.0));
        }
        return list;
    }

    /** The OS delivers the alarm's broadcast of that request code. */
    private void fire(int requestCode) {
        for (ScheduledAlarm alarm : alarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getIntExtra("request_code_value", -1) == requestCode) {
                // Every alarm with a matching code is delivered, each to a new receiver as the OS
                // would do.
                new LocalNotification().onReceive(app, intent);
            }
        }
    }

    /** The device restarts: alarms and the process are gone, then the boot broadcast comes. */
    private List<String> reboot() throws Exception {
        // Cancelling every operation leaves scheduled() showing only what the boot broadcast
        // registers again.
        for (ScheduledAlarm alarm : alarms()) {
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        }
        // Without the singleton, the boot receiver has to rebuild its state from the saved list.
        setStatic(LocalNotificationManager.class, "mInstance", null);
        new LocalNotification().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
        return scheduled();
    }

    private String shown(int id) {
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        // Returns null when nothing is posted under that id, or else "title|text".
        return notification == null ? null : shadowOf(notification).getContentTitle() + "|" + shadowOf(notification).getContentText();
    }

    private void background() {
        controller.pause().stop();
        // Showing depends on this flag, so the check proves the lifecycle really cleared it.
        assertFalse(Gateway.mIsActive);
    }

    @Test
    public void schedulesNotification() throws Exception {
        LocalNotification.SendNotification(5, 3600, "Title", "Come back", 1);
        // An empty message schedules no alarm, so only request code 5 is listed.
        LocalNotification.SendNotification(6, 60, "Title", "", 1);
        assertEquals("[5@3600]", scheduled().toString());
        Intent intent = shadowOf(alarms().get(0).operation).getSavedIntent();
        assertEquals("Title|Come back|1", intent.getStringExtra("title_value") + "|" + intent.getStringExtra("message_value") + "|" + intent.getIntExtra("badge_value", 0));
    }

    @Test
    public void alarmShowsInBackgroundOnly() throws Exception {
        LocalNotification.SendNotification(5, 60, "Title", "Come back", 0);
        fire(5);
        // While the game is active the alarm shows nothing and its entry stays saved, so the boot
        // schedules it again at 60 seconds.
        assertEquals(null, shown(5));
        assertEquals("[5@60]", reboot().toString());

        background();
        fire(5);
        assertEquals("Title|Come back", shown(5));
        // Once shown, the entry leaves the saved list, so the boot schedules nothing.
        assertEquals("[]", reboot().toString());
    }

    @Test
    public void cancelsOne() throws Exception {
        LocalNotification.SendNotification(5, 60, "Title", "One", 0);
        LocalNotification.SendNotification(6, 120, "Title", "Two", 0);
        LocalNotification.CancelNotification(5);
        // Cancelling one removes both its alarm and its saved entry.
        assertEquals("[6@120]", scheduled().toString());
        assertEquals("[6@120]", reboot().toString());
    }

    @Test
    public void cancelsAll() throws Exception {
        LocalNotification.SendNotification(5, 60, "Title", "One", 0);
        LocalNotification.SendNotification(6, 120, "Title", "Two", 0);
        // The first alarm's operation is kept before cancelling so that its intent can be
        // delivered afterwards.
        ScheduledAlarm pending = alarms().get(0);
        LocalNotification.CancelNotifications();
        assertEquals("[]", scheduled().toString());
        assertEquals("[]", reboot().toString());

        // An alarm already on its way when cancelled carries @cancel@ and shows nothing.
        background();
        new LocalNotification().onReceive(app, shadowOf(pending.operation).getSavedIntent());
        assertEquals(null, shown(5));
    }

    @Test
    public void rebootRegistersSavedList() throws Exception {
        LocalNotification.SendNotification(5, 3600, "Title", "Later", 0);
        LocalNotification.SendNotification(6, 60, "Title", "Soon", 0);
        // After ten minutes, code 5 has 3600 - 600 = 3000 seconds left, and code 6, due at 60
        // seconds, is already past, so the boot sets it one second ahead.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // The game moving its files from the default path leaves the list where it is read.
        Gateway.SetFilePath(activity.getExternalFilesDir(null) + "/game");
        assertEquals(0, Gateway.getIsExistMoveFile());
        Gateway.MoveFile(0);
        // A time already past fires just after the boot.
        assertEquals("[6@1, 5@3000]", reboot().toString());
    }

    @Test
    public void countsBadge() throws Exception {
        background();
        LocalNotification.SendNotification(5, 60, "A", "One", 1);
        LocalNotification.SendNotification(6, 60, "B", "Two", 1);
        // An empty title is shown as the app's name, and a badge of 0 adds nothing to the count.
        LocalNotification.SendNotification(7, 60, "", "Three", 0);
        fire(5);
        fire(6);
        fire(7);
        assertEquals("ModooMarble|Three", shown(7));
        List<Integer> badges = new ArrayList<Integer>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                badges.add(intent.getIntExtra("badge_count", -1));
            }
        }
        // Only the two notifications with badge 1 broadcast a count, 1 then 2; the saved total is
        // 2, and notification 6 carries it as its number.
        assertEquals("[1, 2]", badges.toString());
        assertEquals(2, app.getSharedPreferences("DS_LOCAL_NOTIFICATION_PREFAB", 0).getInt("KEY_ACCUMULATIVE_BADGE_COUNT", 0));
        assertEquals(2, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(6).number);
    }

    @Test
    public void hiddenMessagesShowNothing() throws Exception {
        background();
        LocalNotification.SendNotification(5, 60, "Title", "@hidden@", 1);
        LocalNotification.SendNotification(6, 60, "Title", "@hidden", 1);
        fire(5);
        fire(6);
        assertEquals(null, shown(5));
        assertEquals(null, shown(6));
        // "@hidden" still counts toward the badge; "@hidden@" does not. Both leave the list.
        assertEquals(1, app.getSharedPreferences("DS_LOCAL_NOTIFICATION_PREFAB", 0).getInt("KEY_ACCUMULATIVE_BADGE_COUNT", 0));
        assertEquals("[]", reboot().toString());
    }
}
