/*
 * Stand-in for Tune, the MobileAppTracker ad tracker (an ad service, not this project). It keeps
 * each event it is given, with the user's IDs set so far, as one JSON object a line in tune.jsonl,
 * in the folder that the setting trackers.dir names (default: trackers in the temp folder), so a
 * run can read it back. The listener, if one is set, hears what was kept or why it was not.
 */
package com.tune;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tune {
    private final String advertiserId;
    private TuneListener listener;
    private boolean existingUser;
    private String userId, facebookUserId, googleUserId, trusteId;

    private Tune(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    /** The conversion key signs requests to the service; nothing is sent from here. */
    public static Tune init(Context context, String advertiserId, String conversionKey) {
        return new Tune(advertiserId);
    }

    public void setListener(TuneListener listener) { this.listener = listener; }
    public void setExistingUser(boolean existingUser) { this.existingUser = existingUser; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setFacebookUserId(String facebookUserId) { this.facebookUserId = facebookUserId; }
    public void setGoogleUserId(String googleUserId) { this.googleUserId = googleUserId; }
    public void setTRUSTeId(String trusteId) { this.trusteId = trusteId; }

    public void measureEvent(String eventName) {
        measureEvent(new TuneEvent(eventName));
    }

    public void measureEvent(TuneEvent event) {
        String dir = System.getProperty("trackers.dir");
        File folder = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "trackers");
        folder.mkdirs();
        try (Writer writer = new FileWriter(new File(folder, "tune.jsonl"), true)) {
            JSONObject line = new JSONObject().put("event", event.name).put("advertiserId", advertiserId)
                .put("existingUser", existingUser).put("userId", userId).put("facebookUserId", facebookUserId)
                .put("googleUserId", googleUserId).put("trusteId", trusteId).put("revenue", event.revenue)
                .put("currencyCode", event.currencyCode).put("advertiserRefId", event.advertiserRefId);
            if (event.items != null) {
                JSONArray items = new JSONArray();
                for (TuneEventItem item : event.items) {
                    items.put(new JSONObject().put("item", item.name).put("quantity", item.quantity).put("unitPrice", item.unitPrice));
                }
                line.put("items", items);
            }
            writer.write(line + "\n");
            if (listener != null) {
                listener.didSucceed(line);
            }
        } catch (IOException | JSONException e) {
            if (listener != null) {
                listener.didFail(e.toString());
            }
        }
    }
}
