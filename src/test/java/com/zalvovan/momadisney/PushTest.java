/*
 * Tests push settings and sending through NMPush, and the display of a received push by
 * GCMCustomIntentService. Before each test a session is created and signed in, so this device has
 * a player id. receive() sends a message to that player, takes the service intent the send started
 * and runs the service on it as the OS would, then reads the notification posted under the given
 * id. Results reach the game through NMResult.nativeResult, with the request number first and code
 * 0 on success.
 */
package com.zalvovan.momadisney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalvovan.N2.ZalvovanS.NMPush;
import com.zalvovan.N2.ZalvovanS.ZalvovanS;
import com.zalvovan.Session;
import com.zalvovan.core.PlatformServer;

import kr.co.seltetro.utils.GCMCustomIntentService;
import kr.co.seltetro.utils.Gateway;

import nativegame.GameTest;
import nativegame.Native;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Push settings and sending (NMPush), and a received push shown (GCMCustomIntentService). */
public class PushTest extends GameTest {
    private String me;

    @Before
    public void signIn() throws Exception {
        ZalvovanS.createSession(1);
        ZalvovanS.signIn(2);
        Native.settle();
        // Every push below is sent to this player, the only one whose pushes start a service on
        // this device.
        me = Session.getInstance().getPlayerID();
    }

    /** Sends the message to this device's player, and runs the push service as the OS would. */
    private Notification receive(String message, int id) throws Exception {
        NMPush.sendPushNotification(9, new String[] { me }, message);
        Native.settle();
        Intent push = shadowOf(activity.getApplication()).getNextStartedService();
        // Robolectric creates the service and calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(GCMCustomIntentService.class, push).create().startCommand(0, 1);
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String text(Notification notification) {
        return shadowOf(notification).getContentTitle() + "|" + shadowOf(notification).getContentText();
    }

    @Test
    public void sendsPushToPlayers() throws Exception {
        // The second player signs in from another device, so the send to both starts only one
        // service here.
        String other = PlatformServer.signIn(null, "OTHERDEVICE", "KR").playerID;
        NMPush.sendPushNotification(5, new String[] { other, me }, "Hello");
        Native.settle();
        assertEquals("[5, 0, ZalvovanS, Success, ]", Native.last("NMResult.nativeResult"));
        Intent push = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.RECEIVE", push.getAction());
        // "from" carries the sender's player id and "alert" the message.
        assertEquals(me + "|Hello", push.getStringExtra("from") + "|" + push.getStringExtra("alert"));
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        NMPush.sendPushNotification(6, new String[] { "NOBODY" }, "Hello");
        Native.settle();
        // An unknown recipient gets code 65537 with the other fields empty.
        assertEquals("[6, 65537, , , ]", Native.last("NMResult.nativeResult"));
    }

    @Test
    public void setsAndReadsAllowSettings() throws Exception {
        NMPush.setAllowPushNotification(3, 1, 2, 7);
        Native.settle();
        assertEquals("[3, 0, ZalvovanS, Success, {\"notice\":1,\"game\":2,\"nightNotice\":7}]", Native.last("NMResult.nativeResult"));
        NMPush.getAllowPushNotification(4);
        Native.settle();
        // Reading the settings back gives notice 1 and game 2, with nightNotice 0.
        assertEquals("[4, 0, ZalvovanS, Success, {\"notice\":1,\"game\":2,\"nightNotice\":0}]", Native.last("NMResult.nativeResult"));

        NMPush.sendPushNotification(5, new String[] { me }, "Hello");
        Native.settle();
        // With game set to 2, a push to this player starts no service.
        assertNull("game pushes are off", shadowOf(activity.getApplication()).getNextStartedService());

        ZalvovanS.resetSession(6);
        NMPush.getAllowPushNotification(7);
        Native.settle();
        // After the session is reset, reading the settings gives code 65537 and "Not signed in".
        assertEquals("[7, 65537, ZalvovanS, Not signed in, ]", Native.last("NMResult.nativeResult"));
    }

    @Test
    public void showsReceivedPush() throws Exception {
        Notification shown = receive("{\"title\":\"News\",\"alert\":\"Come <b>back</b>\",\"notificationID\":\"7\",\"custom\":\"room%3D3\"}", 7);
        // HTML tags are taken out of the alert, and the custom field is URL-decoded from room%3D3
        // to room=3 into the content intent's inviteData extra.
        assertEquals("News|Come back", text(shown));
        assertEquals("room=3", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("inviteData"));

        // No title: the app's name. A missing or non-numeric ID: one fixed ID, each replaces the last.
        assertEquals("ModooMarble|Hello", text(receive("Hello", 20140626)));
        // A plain-text message and a non-numeric ID both post under 20140626, so each replaces the
        // one before.
        assertEquals("ModooMarble|Again", text(receive("{\"alert\":\"Again\",\"notificationID\":\"x1\"}", 20140626)));
    }

    @Test
    public void showsInviteInSavedLanguage() throws Exception {
        Gateway.SaveLanguageInfoInstallPath("ko");
        Native.settle();
        // pushType 1 uses the saved language's invite text with the nickname filled in; with
        // friendlymatch set and no nickname, the friendly-match text keeps its ##NICKNAME##
        // marker.
        assertEquals("ModooMarble|Kim님이 게임에 초대했습니다!", text(receive("{\"pushType\":\"1\",\"nickname\":\"Kim\",\"notificationID\":\"1\"}", 1)));
        assertEquals("ModooMarble|##NICKNAME##님이 친선 게임(점수 없음)에 초대했습니다!",
                text(receive("{\"pushType\":\"1\",\"friendlymatch\":\"1\",\"notificationID\":\"2\"}", 2)));

        // The last language of the table, with no text of its own: the default text.
        Gateway.SaveLanguageInfoInstallPath("ru");
        Native.settle();
        assertEquals("ModooMarble|Kim invited you to a game!", text(receive("{\"pushType\":\"1\",\"nickname\":\"Kim\",\"notificationID\":\"3\"}", 3)));
    }
}
