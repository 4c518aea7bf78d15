/*
 * Stand-in for the platform SDK's deep-link plug-in interface (part of the maker's platform SDK,
 * not this project): the plug-in receives the deep links that reach the app.
 */
package com.zalvovan.plugin;

import android.net.Uri;

public interface IDeepLink {
    void onDeepLink(Uri uri);
}
