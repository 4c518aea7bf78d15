/*
 * Stand-in for the platform SDK's session storage (part of the maker's platform SDK, not this
 * project): what the device keeps per player, here the agreement to the Terms of Service.
 */
package com.zalvovan.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionDataManager {
    private static final String PREFERENCES = "zalvovan.storage";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean getAgreeTermsOfService(Context context, String playerID) {
        return preferences(context).getBoolean("termsOfService." + playerID, false);
    }

    public static void setAgreeTermsOfService(Context context, String playerID) {
        preferences(context).edit().putBoolean("termsOfService." + playerID, true).apply();
    }
}
