/*
 * Stand-in for the platform SDK's utilities (part of the maker's platform SDK, not this project):
 * resources of the app looked up by name, its icon and name, and the current time.
 */
package com.zalvovan.util;

import android.content.Context;

public class Utils {
    /** The ID of the app's resource of that type and name, or 0 when the app has none. */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, "string", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, "drawable", name);
    }

    public static int getIconResourceID(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static String getApplicationName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
