/*
 * Stand-in for Google Play services' signed-in account (Google's library, not this project).
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * getPhotoUrl parses the stored string into a Uri, or gives null when none is stored.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String photoUrl;

    GoogleSignInAccount(String id, String displayName, String photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public Uri getPhotoUrl() { return photoUrl == null ? null : Uri.parse(photoUrl); }
}
