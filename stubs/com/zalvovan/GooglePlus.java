/*
 * Stand-in for the platform SDK's Google+ channel (part of the maker's platform SDK, not this
 * project). Its account is the Google account signed in on the device, as Google Play services
 * report it.
 */
package com.zalvovan;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zalvovan.core.ActivityManager;

public class GooglePlus {
    private static boolean addPlusScope = false;

    public interface RequestMyProfileListener {
        void onReceived(Result result, GooglePlusProfile googlePlusProfile);
    }

    public static class GooglePlusProfile {
        private final String googlePlusID;
        private final String nickname;
        private final String profileImageURL;

        GooglePlusProfile(String googlePlusID, String nickname, String profileImageURL) {
            this.googlePlusID = googlePlusID;
            this.nickname = nickname;
            this.profileImageURL = profileImageURL;
        }

        public String getGooglePlusID() { return googlePlusID; }
        public String getNickname() { return nickname; }
        public String getProfileImageURL() { return profileImageURL; }
    }

    /** Whether sign-in asks for the profile scope that requestMyProfile needs. */
    public static void setAddPlusScope(boolean add) {
        addPlusScope = add;
    }

    public static void requestMyProfile(RequestMyProfileListener listener) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(ActivityManager.getInstance().getApplicationContext());
        if (account == null) {
            listener.onReceived(new Result(Result.CHANNEL_NOT_SIGNED_IN, "No Google account is signed in"), null);
        } else if (!addPlusScope) {
            listener.onReceived(new Result(Result.UNKNOWN_ERROR, "The profile scope was not asked for"), null);
        } else {
            String photo = account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString();
            listener.onReceived(Result.success(), new GooglePlusProfile(account.getId(), account.getDisplayName(), photo));
        }
    }

    public static GoogleApiClient getGoogleAPIClient() {
        return new GoogleApiClient(ActivityManager.getInstance().getApplicationContext());
    }
}
