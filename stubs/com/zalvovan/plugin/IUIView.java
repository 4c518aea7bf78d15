/*
 * Stand-in for the platform SDK's view plug-in interface (part of the maker's platform SDK, not
 * this project): the locations a plug-in owns, its views, and the activity's lifecycle and session
 * events that the host hands it.
 */
package com.zalvovan.plugin;

import android.content.Intent;
import android.content.res.Configuration;

import com.zalvovan.UIView;

public interface IUIView {
    void setLocation(int startId, int count);
    void show(int location, UIView.UIViewListener listener);
    void close();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onConfigurationChanged(Configuration newConfig);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onCreatedSession();
    void onInitializedSession();
    void onSignedSession();
    void onUpdatedSession(int actionCode);
}
