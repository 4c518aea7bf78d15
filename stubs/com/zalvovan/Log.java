/*
 * Stand-in for the platform SDK's log (part of the maker's platform SDK, not this project): debug
 * output through android.util.Log, and the game log, sent to the platform's server with the player
 * and the game code.
 */
package com.zalvovan;

import com.zalvovan.core.ConfigurationImpl;
import com.zalvovan.core.PlatformServer;
import com.zalvovan.core.SessionImpl;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    public static void d(String tag, String msg) { android.util.Log.d(tag, msg); }
    public static void e(String tag, String msg) { android.util.Log.e(tag, msg); }
    public static void i(String tag, String msg) { android.util.Log.i(tag, msg); }
    public static void v(String tag, String msg) { android.util.Log.v(tag, msg); }
    public static void w(String tag, String msg) { android.util.Log.w(tag, msg); }

    public static void APICalled(String method, String params) { android.util.Log.v("ZalvovanS", "[API called] " + method + " " + params); }
    public static void APIReturn(String method, String value) { android.util.Log.v("ZalvovanS", "[API return] " + method + " " + value); }
    public static void APICallback(String method, String value) { android.util.Log.v("ZalvovanS", "[API callback] " + method + " " + value); }

    public static void sendGameLog(int logID, int logDetailID, String pcSeq, Map<String, Object> logDescription) {
        Map<String, Object> log = new LinkedHashMap<String, Object>();
        log.put("logID", logID);
        log.put("logDetailID", logDetailID);
        log.put("pcSeq", pcSeq);
        log.put("playerID", SessionImpl.getInstance().getPlayerID());
        log.put("gameCode", ConfigurationImpl.getInstance().getGameCode());
        log.put("time", System.currentTimeMillis());
        log.put("logDes", logDescription);
        PlatformServer.appendGameLog(log);
    }
}
