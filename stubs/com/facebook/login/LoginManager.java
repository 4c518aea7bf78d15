/*
 * Stand-in for the Facebook SDK's login manager (Facebook's sign-in service, not this project).
 * A login that asks for more permissions opens Facebook's login screen for a result (request code
 * Login); when the user accepts (RESULT_OK) the asked permissions are granted to the signed-in
 * user in the data file, otherwise the login counts as cancelled.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private final ArrayList<String> asked = new ArrayList<String>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                AccessToken.grantPermissions(asked);
                callback.onSuccess(new LoginResult());
            } else {
                callback.onCancel();
            }
        });
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        asked.clear();
        asked.addAll(permissions);
        activity.startActivityForResult(new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", asked),
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }
}
