/*
 * Stand-in for Google Play services' sign-in (Google's library and service, not this project).
 * The Google account signed in on the device comes from the JSON data file that the setting
 * gms.account names ({"id", "displayName", "photoUrl"}); without that setting no account is
 * signed in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignIn {
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String path = System.getProperty("gms.account");
        if (path == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            return new GoogleSignInAccount(json.getString("id"), json.optString("displayName"), json.optString("photoUrl", null));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Unreadable account file " + path, e);
        }
    }
}
