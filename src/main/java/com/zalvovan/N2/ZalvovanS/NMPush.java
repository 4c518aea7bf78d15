/*
 * Connects game code to the Push service: sending a push to a list of player IDs, and reading or
 * writing the three push settings (notice, game, night notice). Each call runs through
 * Gateway.UiThread and reports through NMResult with the state it was given. The settings cross
 * the boundary as ints 0, 1 and 2 for NONE, ON and OFF, converted by the two mapping methods, and
 * come back as PushConfigInfo JSON.
 */
package com.zalvovan.N2.ZalvovanS;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.zalvovan.Push;
import com.zalvovan.Result;

import java.util.Arrays;

import kr.co.seltetro.utils.Gateway;

public class NMPush {

    /**
     * On success, forwards the result's code, domain and message with an empty payload. On
     * failure, calls NMResult.onError with the state only, so the result's details are not passed
     * on.
     */
    public static void sendPushNotification(final int state, final String[] playerIDs, final String message) {
        Gateway.UiThread(new Runnable() {

            @Override
            public void run() {
                Push.sendPushNotification(message, Arrays.asList(playerIDs), new Push.SendPushNotificationListener() {
                    @Override
                    public void onSend(Result result) {
                        if (result.isSuccess()) {
                            NMResult.onResult(state, result.getCode(), result.getDomain(), result.getMessage(), "");
                        } else {
                            NMResult.onError(state);
                        }
                    }
                });
            }
        });
    }

    /**
     * Values other than 0, 1 and 2 fall back to NONE; for example, 5 maps to NONE, the same as 0.
     */
    public static Push.AllowPushNotification getIntToAllowPushNotification(int i) {
        Push.AllowPushNotification n = Push.AllowPushNotification.NONE;
        switch (i) {
            case 0:
                n = Push.AllowPushNotification.NONE;
                break;
            case 1:
                n = Push.AllowPushNotification.ON;
                break;
            case 2:
                n = Push.AllowPushNotification.OFF;
                break;
        }

        return n;
    }

    /**
     * Inverse of getIntToAllowPushNotification for the three constants, so a value round-trips,
     * e.g. ON to 1 and back to ON.
     */
    public static int getAllowPushNotificationToInt(Push.AllowPushNotification n) {
        int i = 0;
        switch (n) {
            case NONE:
                i = 0;
                break;
            case ON:
                i = 1;
                break;
            case OFF:
                i = 2;
                break;
        }

        return i;
    }

    public static void getAllowPushNotification(final int state) {
        Gateway.UiThread(new Runnable() {

            @Override
            public void run() {
                Push.getAllowPushNotification(new Push.GetAllowPushNotificationListener() {
                    @Override
                    public void onGet(Result result, Push.AllowPushNotification notice, Push.AllowPushNotification game, Push.AllowPushNotification nightNotice) {
                        String json = "";
                        if (result.isSuccess()) {
                            PushConfigInfo pushconfig = new PushConfigInfo();
                            pushconfig.notice = getAllowPushNotificationToInt(notice);
                            pushconfig.game = getAllowPushNotificationToInt(game);
                            pushconfig.nightNotice = getAllowPushNotificationToInt(nightNotice);

                            Gson gson = new Gson();
                            // A serialization failure leaves an empty payload, but the success
                            // code is still reported.
                            try {
                                json = gson.toJson(pushconfig);
                            } catch (JsonIOException e) {
                                e.printStackTrace();
                                json = "";
                            }

                            NMResult.onResult(state, result.getCode(), result.getDomain(), result.getMessage(), json);
                        } else {
                            // On failure, the payload stays the empty string set above.
                            NMResult.onResult(state, result.getCode(), result.getDomain(), result.getMessage(), json);
                        }
                    }
                });
            }
        });
    }

    /**
     * Maps the three ints to enum values before sending them. On success it echoes the ints as
     * passed, not the mapped values, so an input such as 7 is sent as NONE but reported back as 7.
     */
    public static void setAllowPushNotification(final int state, final int notice, final int game, final int nightNotice) {
        Gateway.UiThread(new Runnable() {

            @Override
            public void run() {
                Push.setAllowPushNotification(getIntToAllowPushNotification(notice), getIntToAllowPushNotification(game), getIntToAllowPushNotification(nightNotice), new Push.SetAllowPushNotificationListener() {
                    @Override
                    public void onSet(Result result) {
                        String json = "";
                        if (result.isSuccess()) {
                            PushConfigInfo pushconfig = new PushConfigInfo();
                            pushconfig.notice = notice;
                            pushconfig.game = game;
                            pushconfig.nightNotice = nightNotice;

                            Gson gson = new Gson();
                            try {
                                json = gson.toJson(pushconfig);
                            } catch (JsonIOException e) {
                                e.printStackTrace();
                                json = "";
                            }

                            NMResult.onResult(state, result.getCode(), result.getDomain(), result.getMessage(), json);
                        } else {
                            NMResult.onResult(state, result.getCode(), result.getDomain(), result.getMessage(), json);
                        }
                    }
                });
            }
        });
    }
}
