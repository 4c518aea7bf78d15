/*
 * Records each capture-overlay message that the recorder would send to native, under
 * SimpleAVRecorder.onCaptureOverlayStateChangedJNI in Native.
 */
package nativegame;

import gpgs.media.SimpleAVRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SimpleAVRecorder.class)
public class ShadowSimpleAVRecorder {
    @Implementation protected static void onCaptureOverlayStateChangedJNI(int message) { Native.call("SimpleAVRecorder.onCaptureOverlayStateChangedJNI", message); }
}
