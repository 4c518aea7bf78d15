/*
 * Stand-in for the platform SDK's push service (part of the maker's platform SDK, not this
 * project): the service the platform starts for each push that reaches the device; it hands the
 * push's fields (the intent's extras) to onMessageReceived.
 */
package com.zalvovan.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GCMIntentService extends Service {
    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
