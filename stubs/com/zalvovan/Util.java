/*
 * Stand-in for the platform SDK's utilities (part of the maker's platform SDK, not this project):
 * the device's time zone, and the device key, made once on the device and kept there.
 */
package com.zalvovan;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvovan.core.ActivityManager;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class Util {
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getNMDeviceKey() {
        SharedPreferences preferences = ActivityManager.getInstance().getApplicationContext()
                .getSharedPreferences("zalvovan.device", Context.MODE_PRIVATE);
        String key = preferences.getString("deviceKey", null);
        if (key == null) {
            key = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            preferences.edit().putString("deviceKey", key).commit();
        }
        return key;
    }
}
