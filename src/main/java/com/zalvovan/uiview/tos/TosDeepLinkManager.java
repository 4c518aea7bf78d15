package com.zalvovan.uiview.tos;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zalvovan.Configuration;
import com.zalvovan.Log;
import com.zalvovan.core.ActivityManager;
import com.zalvovan.core.SessionImpl;

import java.util.Map;

/**
 * The links the plug-in opens: the page about a parent's refusal, and the answers to the deep
 * links it was given, each sent to the caller's own URI (showResult or host) with the caller's
 * parameters.
 */
public class TosDeepLinkManager {
    private static final String TAG = TosDeepLinkManager.class.getName();

    public static Uri getParentCanceledUri() {
        String coppaUrl = SessionImpl.getInstance().getUrl("coppaUrl");
        if (coppaUrl == null)
            return null;
        return Uri.parse(coppaUrl + "/coppa/canceled").buildUpon()
                .appendQueryParameter("gameCode", Configuration.getGameCode())
                .appendQueryParameter("playerId", SessionImpl.getInstance().getPlayerID()).build();
    }

    /** result is "1" when the view closed, "2" when it failed; level only with "1". */
    public static Uri getShowResultCallbackUri(String showResult, String result, String level, Map<String, String> params) {
        Uri.Builder builder = withParams(showResult, params).appendQueryParameter("result", result);
        if (level != null)
            builder.appendQueryParameter("level", level);
        return builder.build();
    }

    public static Uri getLimitLevelUri(String host, int level, Map<String, String> params) {
        return withParams(host, params).appendQueryParameter("level", String.valueOf(level)).build();
    }

    public static Uri getIsShowUri(String host, boolean enable, Map<String, String> params) {
        return withParams(host, params).appendQueryParameter("isShow", String.valueOf(enable)).build();
    }

    /** The caller's URI with the caller's parameters, less those that name the caller. */
    private static Uri.Builder withParams(String uri, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(uri).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!param.getKey().equals("host") && !param.getKey().equals("showResult"))
                builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder;
    }

    public static void startDeepLink(Uri uri) {
        Activity activity = ActivityManager.getInstance().getActivity();
        if (uri == null || activity == null)
            return;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app opens " + uri);
        }
    }
}
