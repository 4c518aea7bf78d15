/*
 * Stand-in for the platform SDK's activity tracker (part of the maker's platform SDK, not this
 * project): the game activity that the session was created with, and the application.
 */
package com.zalvovan.core;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;

public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private Activity activity = null;

    public static ActivityManager getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The application, also when a receiver or service started the process. */
    public Context getApplicationContext() {
        return activity == null ? ActivityThread.currentApplication() : activity.getApplicationContext();
    }
}
