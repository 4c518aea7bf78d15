/*
 * Checks N2ScreenRecorder against the Play Games Videos capture overlay. Support depends on a
 * signed-in account, given through the gms.account setting. StartRecord opens the overlay for a
 * result with request code 720002, and a RESULT_OK result sets gIsRecording. While recording,
 * another StartRecord shows its text as a toast instead of opening a new overlay. Overlay state
 * changes then reach the native state callback, whose calls Native.calls records.
 */
package gpgs.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.games.video.Videos;

import nativegame.GameTest;
import nativegame.Native;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class N2ScreenRecorderTest extends GameTest {
    private static final String STATE = "N2ScreenRecorder.onScreenRecordStateChangedJNI";

    @Test
    public void isSupportedWithASignedInAccount() throws Exception {
        // With no account file set, both support checks return false.
        assertFalse(N2ScreenRecorder.IsSupportRecordFunction());
        assertFalse(N2ScreenRecorder.IsCaptureAvailable(0, null));

        setting("gms.account", file("account.json", "{\"id\":\"g1\"}").getPath());
        assertTrue(N2ScreenRecorder.IsSupportRecordFunction());
        assertTrue(N2ScreenRecorder.IsCaptureAvailable(0, null));
    }

    @Test
    public void reportsEachOverlayStateToNative() throws Exception {
        setting("gms.account", file("account.json", "{\"id\":\"g1\"}").getPath());
        N2ScreenRecorder.StartRecord("Recording already");
        IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(720002, overlay.requestCode);
        assertEquals(Videos.ACTION_SHOW_CAPTURE_OVERLAY, overlay.intent.getAction());
        // A cancelled overlay result sends nothing to native and leaves recording off.
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        Native.settle();
        assertEquals(0, Native.calls(STATE).size());

        N2ScreenRecorder.StartRecord("Recording already");
        overlay = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertTrue(N2ScreenRecorder.gIsRecording);
        Videos.overlayStateChanged(Videos.CAPTURE_OVERLAY_STATE_SHOWN);
        // While recording, no second overlay is started; the text passed in becomes the toast.
        N2ScreenRecorder.StartRecord("Recording already");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Recording already", ShadowToast.getTextOfLatestToast());

        Videos.overlayStateChanged(Videos.CAPTURE_OVERLAY_STATE_CAPTURE_STARTED);
        Videos.overlayStateChanged(Videos.CAPTURE_OVERLAY_STATE_CAPTURE_STOPPED);
        // The stopped state clears gIsRecording, even before the overlay is dismissed.
        assertFalse(N2ScreenRecorder.gIsRecording);
        Videos.overlayStateChanged(Videos.CAPTURE_OVERLAY_STATE_DISMISSED);
        Native.settle();
        // Exactly five native calls arrive, three with 10001 and then two with 10002; the
        // cancelled first attempt contributed none.
        assertEquals("[" + STATE + "[10001], " + STATE + "[10001], " + STATE + "[10001], "
                + STATE + "[10002], " + STATE + "[10002]]", Native.calls(STATE).toString());
    }
}
