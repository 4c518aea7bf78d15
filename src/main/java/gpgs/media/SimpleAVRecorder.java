/*
 * Starts Google Play Games screen recording through the GoogleApiClient-based Games.Videos API and
 * reports progress to native code. startRecord checks that the GooglePlus client is connected and
 * that the API level is 21 or higher. It then registers an overlay state listener and launches the
 * capture overlay for result with request code 20000. The result handler and the overlay listener
 * both update the shared static status and send an event code to onCaptureOverlayStateChangedJNI
 * through nativeCallback.
 */
package gpgs.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.video.Videos;
import com.zalvovan.GooglePlus;
import com.zalvovan.momadisney.ModooMarble;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class SimpleAVRecorder implements PreferenceManager.OnActivityResultListener {
    public static final String TAG = SimpleAVRecorder.class.toString();

    // Error or Event
    public static final int AVRECORDER_ERR_CONNECT              = -2;
    public static final int AVRECORDER_ERR_APILEVEL             = -3;
    public static final int AVRECORDER_ERR_DEVICE               = -4;
    public static final int ACRECORDER_ERR_ALREADY_RUNNING      = -5;

    // Status
    public static final int STATUS_NONE                         = -1;
    public static final int STATUS_IDLE                         = 0;
    public static final int STATUS_RECORDING                    = 1;

    // Event
    public static final int AVRECORDER_EVENT_OK                 = 0;
    /**
     * OK and NONE share 0, so native code cannot tell these two events apart.
     */
    public static final int AVRECORDER_EVENT_NONE               = 0;
    public static final int AVRECORDER_EVENT_START              = 1;
    public static final int AVRECORDER_EVENT_STOP               = 2;
    public static final int AVRECORDER_EVENT_CANCEL             = 3;
    public static final int AVRECORDER_EVENT_COMPLETE           = 4;
    public static final int AVRECORDER_EVENT_DISMISS            = 5;
    public static final int AVRECORDER_EVENT_ETC                = 65535;

    // Request code for starting the Activity
    public static final int ACTIVITY_REQUEST_CODE_AVRECORDER  = 20000;
    private static ModooMarble gActivity                       = null;
    private static int gAVRecorderStatus                       = STATUS_NONE;
    private static  SimpleAVRecorder gAvrecorder               = null;

    /**
     * The event is not delivered inline: it is wrapped in a Runnable and passed to
     * ModooMarble.GLViewThread, which then calls the native method.
     */
    public static void nativeCallback(final int message) {

        ModooMarble.GLViewThread(new Runnable() {

            @Override
            public void run() {
                onCaptureOverlayStateChangedJNI(message);
            }
        });
    }

    protected static boolean IsGooglePlayConnected() {

        boolean connected = false;
        GoogleApiClient _client = GooglePlus.getGoogleAPIClient();

        if(_client != null) { connected = _client.isConnected(); }
        return connected;
    }

    protected static boolean IsOSAPIGreaterThanOrEqualToLollipop() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isSupportRecordFunction() {
        return (IsGooglePlayConnected() && IsOSAPIGreaterThanOrEqualToLollipop());
    }

    /**
     * Only onActivityResult sets STATUS_RECORDING, and only a dismissed overlay or a non-OK result
     * sets the status back to STATUS_NONE.
     */
    public static boolean isRecording() { return gAVRecorderStatus == STATUS_RECORDING;}

    /**
     * Does nothing if recording is unsupported or already running. The activity comes from
     * Cocos2dxActivity.getContext() cast to ModooMarble, so any other context type throws
     * ClassCastException.
     */
    public static void startRecord()
    {

        Log.i(TAG, "##SEARCH## startRecord 1");
        if (isSupportRecordFunction()){

            Log.i(TAG, "##SEARCH## startRecord 2");
            if(!isRecording()) {
                Log.i(TAG, "##SEARCH## startRecord 3");

                gActivity = (ModooMarble) Cocos2dxActivity.getContext();

                // The recorder is created and registered for activity results only once; later
                // calls reuse it, so each result reaches it a single time.
                if (gAvrecorder == null) { gAvrecorder = new SimpleAVRecorder(); Cocos2dxHelper.addOnActivityResultListener(gAvrecorder);}

                Games.Videos.registerCaptureOverlayStateChangedListener(
                        GooglePlus.getGoogleAPIClient(),
                        new Videos.CaptureOverlayStateListener() {

                            @Override
                            public void onCaptureOverlayStateChanged(int overlayState) {
                                Log.i(TAG, "##SEARCH## ON_OVERLAY_STATE_CHANGED : " + overlayState);
                                // A stopped capture sends STOP and then COMPLETE but leaves the
                                // status at STATUS_RECORDING, so isRecording stays true until the
                                // overlay is dismissed; other overlay states are ignored.
                                switch (overlayState) {
                                    case Videos.CAPTURE_OVERLAY_STATE_DISMISSED:
                                        gAVRecorderStatus = STATUS_NONE;
                                        nativeCallback(AVRECORDER_EVENT_DISMISS);
                                        break;

                                    case Videos.CAPTURE_OVERLAY_STATE_CAPTURE_STOPPED:
                                        nativeCallback(AVRECORDER_EVENT_STOP);
                                        nativeCallback(AVRECORDER_EVENT_COMPLETE);
                                        break;
                                }
                            } });
                Intent intent = Games.Videos.getCaptureOverlayIntent(GooglePlus.getGoogleAPIClient());

                gActivity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_AVRECORDER);
            }

        }

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i(TAG, "##SEARCH## RECORDING :" + requestCode + " +, " + resultCode);
        // Returns true only for request code 20000, so other request codes are left for other
        // listeners.
        boolean result = true;

        if (requestCode == ACTIVITY_REQUEST_CODE_AVRECORDER) {
            // Only RESULT_OK counts as a start; a cancel or an error result is reported as a cancel.
            if (resultCode != Activity.RESULT_OK) {
                Log.i(TAG, "##SEARCH## RECORDING CANCELED");
                gAVRecorderStatus = STATUS_NONE;
                nativeCallback(AVRECORDER_EVENT_CANCEL);
            } else {
                Log.i(TAG, "##SEARCH## START RECORDING");
                gAVRecorderStatus = STATUS_RECORDING;
                nativeCallback(AVRECORDER_EVENT_START);
            }
        } else {
            result = false;
        }

        return result;
    }

    public static native void onCaptureOverlayStateChangedJNI(int message);
}
