package com.zalvovan.uiview.tos;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the Terms of Service plug-in keeps on the device, per player: the location (LBS) agreement
 * made here and the one the server knows, the COPPA state and age, the buy-limit level and its
 * expiry; and the plug-in version that last ran.
 */
public class TosDataManager {
    private static final String PREFERENCES = "zalvovan.tos";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean getLocalLBSAgreement(Context context, String playerId) {
        return preferences(context).getBoolean(playerId + ".lbs.local", false);
    }

    public static void setLocalLBSAgreement(Context context, String playerId) {
        preferences(context).edit().putBoolean(playerId + ".lbs.local", true).apply();
    }

    public static boolean getServerLBSAgreement(Context context, String playerId) {
        return preferences(context).getBoolean(playerId + ".lbs.server", false);
    }

    public static void setServerLBSAgreement(Context context, String playerId) {
        preferences(context).edit().putBoolean(playerId + ".lbs.server", true).apply();
    }

    /** 1 (none chosen yet) until the COPPA flow saves a state. */
    public static int getCoppaStatus(Context context, String playerId) {
        return preferences(context).getInt(playerId + ".coppa.status", 1);
    }

    public static boolean setCoppaStatus(Context context, String playerId, int status) {
        return preferences(context).edit().putInt(playerId + ".coppa.status", status).commit();
    }

    public static int getCoppaAge(Context context, String playerId) {
        return preferences(context).getInt(playerId + ".coppa.age", 0);
    }

    public static boolean setCoppaAge(Context context, String playerId, int age) {
        return preferences(context).edit().putInt(playerId + ".coppa.age", age).commit();
    }

    /** -10 (ask the server) until a level is saved. */
    public static int getBuyLimitLevel(Context context, String playerId) {
        return preferences(context).getInt(playerId + ".buyLimit.level", -10);
    }

    public static void setBuyLimitLevel(Context context, String playerId, int level) {
        preferences(context).edit().putInt(playerId + ".buyLimit.level", level).apply();
    }

    /** The expiry time of the saved level, -1 when none. */
    public static long getBuyLimitExpire(Context context, String playerId) {
        return preferences(context).getLong(playerId + ".buyLimit.expire", -1);
    }

    public static void setBuyLimitExpire(Context context, String playerId, long expire) {
        preferences(context).edit().putLong(playerId + ".buyLimit.expire", expire).apply();
    }

    public static String getVersion(Context context) {
        return preferences(context).getString("version", "");
    }

    public static void setVersion(Context context, String version) {
        preferences(context).edit().putString("version", version).apply();
    }
}
