/*
 * Stand-in for Google Play services' API client (Google's library, not this project): connected
 * while a Google account is signed in on the device.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class GoogleApiClient {
    private final Context context;

    public GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }
}
