/*
 * Stand-in for Google Play games services' video capture (Google's library and service, not this
 * project). It keeps the capture overlay's state: whether the overlay floats over the game and
 * whether it is capturing. The overlay's user is played through overlayStateChanged, and each
 * change reaches the latest registered listener.
 */
package com.google.android.gms.games.video;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.GoogleApiClient;

public class Videos {
    public static final String ACTION_SHOW_CAPTURE_OVERLAY = "com.google.android.gms.games.SHOW_CAPTURE_OVERLAY";
    public static final int CAPTURE_OVERLAY_STATE_SHOWN = 1;
    public static final int CAPTURE_OVERLAY_STATE_CAPTURE_STARTED = 2;
    public static final int CAPTURE_OVERLAY_STATE_CAPTURE_STOPPED = 3;
    public static final int CAPTURE_OVERLAY_STATE_DISMISSED = 4;

    public interface CaptureOverlayStateListener {
        void onCaptureOverlayStateChanged(int overlayState);
    }

    static boolean overlayVisible = false;
    static boolean capturing = false;
    private static CaptureOverlayStateListener listener = null;

    /** The overlay shows, starts or stops a capture, or is dismissed (which ends any capture). */
    public static synchronized void overlayStateChanged(int overlayState) {
        overlayVisible = overlayState != CAPTURE_OVERLAY_STATE_DISMISSED;
        capturing = overlayState == CAPTURE_OVERLAY_STATE_CAPTURE_STARTED;
        if (listener != null) {
            listener.onCaptureOverlayStateChanged(overlayState);
        }
    }

    public static synchronized CaptureState getCaptureState() {
        return new CaptureState(overlayVisible);
    }

    public static synchronized boolean isCapturing() {
        return capturing;
    }

    /** The overlay reports to one listener: registering another replaces it. */
    public static synchronized void registerListener(CaptureOverlayStateListener overlayListener) {
        listener = overlayListener;
    }

    public static Intent overlayIntent(String accountId) {
        return new Intent(ACTION_SHOW_CAPTURE_OVERLAY).putExtra("accountId", accountId);
    }

    public void registerCaptureOverlayStateChangedListener(GoogleApiClient client, CaptureOverlayStateListener overlayListener) {
        registerListener(overlayListener);
    }

    /** For the account signed in on the client's device. */
    public Intent getCaptureOverlayIntent(GoogleApiClient client) {
        return overlayIntent(GoogleSignIn.getLastSignedInAccount(client.getContext()).getId());
    }
}
