/*
 * Stand-in for the Kochava ad tracker (an ad service, not this project). It keeps what it is given
 * as one JSON object a line in kochava.jsonl, in the folder that the setting trackers.dir names
 * (default: trackers in the temp folder), so a run can read it back.
 */
package com.kochava.android.tracker;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public class Feature {
    private static boolean errorDebug = false;
    private static boolean debug = false;
    private final String appId;

    public Feature(Context context, String appId) {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("Kochava needs an app ID");
        }
        this.appId = appId;
        keep("init", "appId", appId);
    }

    public static void setErrorDebug(boolean enable) {
        errorDebug = enable;
    }

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    public void event(String eventName, String eventData) {
        keep("event", eventName, eventData);
    }

    public void deepLinkEvent(String uri) {
        keep("deepLink", "uri", uri);
    }

    private void keep(String kind, String name, String value) {
        String dir = System.getProperty("trackers.dir");
        File folder = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "trackers");
        folder.mkdirs();
        try (Writer writer = new FileWriter(new File(folder, "kochava.jsonl"), true)) {
            writer.write(new JSONObject().put("appId", appId).put("kind", kind).put("name", name).put("value", value).toString() + "\n");
        } catch (IOException | JSONException e) {
            if (errorDebug) {
                e.printStackTrace();
            }
        }
        if (debug) {
            android.util.Log.d("Kochava", kind + " " + name + " " + value);
        }
    }
}
