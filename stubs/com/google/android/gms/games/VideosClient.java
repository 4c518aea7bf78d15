/*
 * Stand-in for Google Play games services' video client (Google's library and service, not this
 * project): the signed-in account's view of the capture overlay that video.Videos keeps.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.video.CaptureState;
import com.google.android.gms.games.video.Videos;
import com.google.android.gms.tasks.Task;

public class VideosClient {
    public static final int CAPTURE_OVERLAY_STATE_SHOWN = Videos.CAPTURE_OVERLAY_STATE_SHOWN;
    public static final int CAPTURE_OVERLAY_STATE_CAPTURE_STARTED = Videos.CAPTURE_OVERLAY_STATE_CAPTURE_STARTED;
    public static final int CAPTURE_OVERLAY_STATE_CAPTURE_STOPPED = Videos.CAPTURE_OVERLAY_STATE_CAPTURE_STOPPED;
    public static final int CAPTURE_OVERLAY_STATE_DISMISSED = Videos.CAPTURE_OVERLAY_STATE_DISMISSED;

    public interface OnCaptureOverlayStateListener extends Videos.CaptureOverlayStateListener {
    }

    private final GoogleSignInAccount account;

    VideosClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** Capture modes are 0 (to a file) and 1 (a live stream); one capture runs at a time. */
    public Task<Boolean> isCaptureAvailable(int captureMode) {
        return Task.forResult((captureMode == 0 || captureMode == 1) && !Videos.isCapturing());
    }

    public Task<CaptureState> getCaptureState() {
        return Task.forResult(Videos.getCaptureState());
    }

    public Task<Intent> getCaptureOverlayIntent() {
        return Task.forResult(Videos.overlayIntent(account.getId()));
    }

    public void registerOnCaptureOverlayStateChangedListener(OnCaptureOverlayStateListener listener) {
        Videos.registerListener(listener);
    }
}
