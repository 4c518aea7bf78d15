/*
 * Builds each request URL from a base URL plus a path, with gameCode and playerId added as query
 * parameters by player, and runs it as an HttpAsyncTask. The agreement, COPPA status and buy-limit
 * requests hand their answer to the caller's listener. registerLBSAgreement instead puts its
 * parameters in the task's second argument and reads the answer itself.
 */
package com.zalvovan.uiview.tos;

import android.net.Uri;

import com.zalvovan.Result;
import com.zalvovan.core.ActivityManager;
import com.zalvovan.network.HttpAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plug-in's requests to the regulations server.
 */
public class TosNetwork {
    /**
     * Uri.Builder percent-encodes the values and appends them in this order: gameCode, then
     * playerId.
     */
    private static Uri.Builder player(String url, String playerId, String gameCode) {
        return Uri.parse(url).buildUpon().appendQueryParameter("gameCode", gameCode).appendQueryParameter("playerId", playerId);
    }

    /** Answers errorCode 0 when the player agreed to the location terms, 30001 when not. */
    public static void requestLBSAgreement(String agreementUrl, String playerId, String gameCode, String gameToken, HttpAsyncTask.HttpAsyncTaskListener listener) {
        String url = player(agreementUrl + "/agreement", playerId, gameCode).appendQueryParameter("gameToken", gameToken).toString();
        new HttpAsyncTask(url, null, listener).execute();
    }

    /** Tells the server that the player agreed; once it knows, that is kept on the device. */
    public static void registerLBSAgreement(String agreementUrl, final String playerId, String gameCode, String gameToken) {
        // An empty base gives a builder holding only the query, so getEncodedQuery yields
        // form-style text such as gameCode=..&playerId=..&gameToken=...
        String body = player("", playerId, gameCode).appendQueryParameter("gameToken", gameToken).build().getEncodedQuery();
        new HttpAsyncTask(agreementUrl + "/agreement", body, new HttpAsyncTask.HttpAsyncTaskListener() {
            @Override
            public void onReceive(Result result, String contentString) {
                try {
                    // Only a successful result whose JSON has errorCode 0 marks the server
                    // agreement. A missing errorCode reads as -1, and a body that is not JSON ends
                    // in the catch, so neither case is kept.
                    if (result.isSuccess() && new JSONObject(contentString).optInt("errorCode", -1) == 0) {
                        TosDataManager.setServerLBSAgreement(ActivityManager.getInstance().getApplicationContext(), playerId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    public static void requestCoppaStatus(String coppaUrl, String playerId, String gameCode, HttpAsyncTask.HttpAsyncTaskListener listener) {
        new HttpAsyncTask(player(coppaUrl + "/coppa/status", playerId, gameCode).toString(), null, listener).execute();
    }

    public static void requestBuyLimitLevel(String buyLimitUrl, String playerId, String gameCode, HttpAsyncTask.HttpAsyncTaskListener listener) {
        new HttpAsyncTask(player(buyLimitUrl + "/buylimit/level", playerId, gameCode).toString(), null, listener).execute();
    }
}
