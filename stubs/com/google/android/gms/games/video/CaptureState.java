/*
 * Stand-in for Google Play games services' capture state (Google's library, not this project).
 */
package com.google.android.gms.games.video;

public class CaptureState {
    private final boolean overlayVisible;

    CaptureState(boolean overlayVisible) {
        this.overlayVisible = overlayVisible;
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }
}
