package com.zalvovan.uiview.tos;

import com.zalvovan.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The plug-in's events, sent to the platform's game log.
 */
public class TosLog {
    public static void send(int logId, int logDetailId, Map<String, Object> map) {
        Log.sendGameLog(logId, logDetailId, "", map);
    }

    /** A plug-in version that runs for the first time on this device. */
    public static void sendNewVersion(String name, String version, String gameCode) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("serviceGroupCode", "PLUGIN");
        map.put("serviceCode", name);
        map.put("eventType", "NEW_VERSION");
        map.put("version", version);
        map.put("gameCode", gameCode);
        send(401, 1, map);
    }
}
