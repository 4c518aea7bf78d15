/*
 * Checks SimpleAVRecorder against the Play Games Videos capture overlay. Support and startRecord
 * both need a signed-in account from the gms.account setting. startRecord opens the overlay for a
 * result with request code 20000 and passes the account id as an extra. A RESULT_OK result turns
 * recording on, and it stays on until the capture stops. Each overlay state change is forwarded to
 * a native callback that Native.calls records in order.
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

public class SimpleAVRecorderTest extends GameTest {
    @Test
    public void isSupportedWithASignedInAccount() throws Exception {
        assertFalse(SimpleAVRecorder.isSupportRecordFunction());
        // Without an account, startRecord starts no activity at all.
        SimpleAVRecorder.startRecord();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        setting("gms.account", file("account.json", "{\"id\":\"g1\"}").getPath());
        assertTrue(SimpleAVRecorder.isSupportRecordFunction());
    }

    @Test
    public void reportsEachOverlayEventToNative() throws Exception {
        setting("gms.account", file("account.json", "{\"id\":\"g1\"}").getPath());
        SimpleAVRecorder.startRecord();
        IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(20000, overlay.requestCode);
        // The account id comes from the file's "id" field.
        assertEquals("g1", overlay.intent.getStringExtra("accountId"));
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result leaves recording off.
        assertFalse(SimpleAVRecorder.isRecording());

        SimpleAVRecorder.startRecord();
        overlay = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertTrue(SimpleAVRecorder.isRecording());
        SimpleAVRecorder.startRecord();
        // A start request while already recording opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        Videos.overlayStateChanged(Videos.CAPTURE_OVERLAY_STATE_SHOWN);
        Videos.overlayStateChanged(Videos.CAPTURE_OVERLAY_STATE_CAPTURE_STARTED);
        Videos.overlayStateChanged(Videos.CAPTURE_OVERLAY_STATE_CAPTURE_STOPPED);
        Videos.overlayStateChanged(Videos.CAPTURE_OVERLAY_STATE_DISMISSED);
        // Recording is off once the capture has stopped and the overlay is dismissed.
        assertFalse(SimpleAVRecorder.isRecording());
        Native.settle();
        String event = "SimpleAVRecorder.onCaptureOverlayStateChangedJNI";
        // Native receives five calls, with 3, 1, 2, 4 and 5, in that order.
        assertEquals("[" + event + "[3], " + event + "[1], " + event + "[2], " + event + "[4], "
                + event + "[5]]", Native.calls(event).toString());
    }
}
