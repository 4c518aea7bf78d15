/*
 * Records each screen-record state that the recorder would send to native in Native, under
 * N2ScreenRecorder.onScreenRecordStateChangedJNI.
 */
package nativegame;

import gpgs.media.N2ScreenRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(N2ScreenRecorder.class)
public class ShadowN2ScreenRecorder {
    @Implementation protected static void onScreenRecordStateChangedJNI(int state) { Native.call("N2ScreenRecorder.onScreenRecordStateChangedJNI", state); }
}
