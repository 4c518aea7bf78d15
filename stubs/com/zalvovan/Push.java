/*
 * Stand-in for the platform SDK's push (part of the maker's platform SDK, not this project) and
 * the platform's push server. The signed-in player's three push settings are kept with the player
 * on the platform's server (PlatformServer). A push goes to each named player; when that player
 * plays on this device and has not turned game pushes off, it is delivered as the platform
 * delivers it: the app's push service is started with the RECEIVE action and the push's fields as
 * extras. A message that is a JSON object gives those fields (alert, title, pushType,
 * friendlymatch, nickname, custom, notificationID); any other message is the alert.
 */
package com.zalvovan;

import android.content.Context;
import android.content.Intent;

import com.zalvovan.core.ActivityManager;
import com.zalvovan.core.PlatformServer;
import com.zalvovan.core.SessionImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Push {
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String[] SETTINGS = { "notice", "game", "nightNotice" };

    public enum AllowPushNotification { NONE, ON, OFF }

    public interface SendPushNotificationListener { void onSend(Result result); }
    public interface GetAllowPushNotificationListener {
        void onGet(Result result, AllowPushNotification notice, AllowPushNotification game, AllowPushNotification nightNotice);
    }
    public interface SetAllowPushNotificationListener { void onSet(Result result); }

    private static Result notSignedIn() {
        return new Result(Result.UNKNOWN_ERROR, "Not signed in");
    }

    private static AllowPushNotification setting(PlatformServer.Player player, String name) {
        String value = player.allowPush.get(name);
        return value == null ? AllowPushNotification.NONE : AllowPushNotification.valueOf(value);
    }

    public static void sendPushNotification(String message, List<String> playerIDs, SendPushNotificationListener listener) {
        PlatformServer.Player me = PlatformServer.player(SessionImpl.getInstance().getPlayerID());
        if (me == null) {
            listener.onSend(notSignedIn());
            return;
        }
        List<PlatformServer.Player> players = new ArrayList<PlatformServer.Player>();
        for (String playerID : playerIDs) {
            PlatformServer.Player player = PlatformServer.player(playerID);
            if (player == null) {
                listener.onSend(new Result(Result.SERVER_ERROR, "Unknown player " + playerID));
                return;
            }
            players.add(player);
        }
        Context context = ActivityManager.getInstance().getApplicationContext();
        for (PlatformServer.Player player : players) {
            if (player.deviceKey.equals(Util.getNMDeviceKey()) && setting(player, "game") != AllowPushNotification.OFF) {
                Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
                intent.putExtra("from", me.playerID);
                try {
                    JSONObject fields = new JSONObject(message);
                    for (Iterator<String> names = fields.keys(); names.hasNext();) {
                        String name = names.next();
                        intent.putExtra(name, fields.optString(name));
                    }
                } catch (JSONException e) {
                    intent.putExtra("alert", message);
                }
                context.startService(intent);
            }
        }
        listener.onSend(Result.success());
    }

    public static void getAllowPushNotification(GetAllowPushNotificationListener listener) {
        PlatformServer.Player me = PlatformServer.player(SessionImpl.getInstance().getPlayerID());
        if (me == null) {
            AllowPushNotification none = AllowPushNotification.NONE;
            listener.onGet(notSignedIn(), none, none, none);
        } else {
            listener.onGet(Result.success(), setting(me, SETTINGS[0]), setting(me, SETTINGS[1]), setting(me, SETTINGS[2]));
        }
    }

    /** NONE leaves that setting as it was. */
    public static void setAllowPushNotification(AllowPushNotification notice, AllowPushNotification game,
            AllowPushNotification nightNotice, SetAllowPushNotificationListener listener) {
        AllowPushNotification[] values = { notice, game, nightNotice };
        synchronized (PlatformServer.class) {
            PlatformServer.State state = PlatformServer.load();
            PlatformServer.Player me = state.players.get(SessionImpl.getInstance().getPlayerID());
            if (me == null) {
                listener.onSet(notSignedIn());
                return;
            }
            for (int i = 0; i < SETTINGS.length; i++) {
                if (values[i] != AllowPushNotification.NONE) {
                    me.allowPush.put(SETTINGS[i], values[i].name());
                }
            }
            PlatformServer.save(state);
        }
        listener.onSet(Result.success());
    }
}
