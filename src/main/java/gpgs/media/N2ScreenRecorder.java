/*
 * Connects Google Play Games screen capture to native game code. A static call such as StartRecord
 * gets a VideosClient for the last signed-in account and asks for the capture state. It then
 * either opens the capture overlay or, when the overlay is already visible, shows the given
 * message in a Toast. Opening the overlay registers a state listener and launches the overlay
 * intent with request code 720002, and the singleton receives that result because its constructor
 * added it as an activity-result listener. Overlay changes and a successful result reach
 * onScreenRecordStateChangedJNI as integer states through InvokeNativeFunction, while gIsRecording
 * becomes true on RESULT_OK and false on stop or dismiss.
 */
package gpgs.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.VideosClient;
import com.google.android.gms.games.video.CaptureState;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import kr.co.seltetro.utils.Gateway;

import org.cocos2dx.lib.Cocos2dxHelper;

public class N2ScreenRecorder implements PreferenceManager.OnActivityResultListener
{
    private static N2ScreenRecorder gInstance = null;
    public static N2ScreenRecorder GetInstance()
    {
        // The instance is created on the first call, and creation registers it with
        // Cocos2dxHelper; the static OpenVideoOverlay path calls this before launching the
        // overlay, so a listener exists when the result comes back.
        if(gInstance == null) gInstance = new N2ScreenRecorder();
        return gInstance;
    }

    public static VideosClient GetVideosClient() { return GetVideosClient(Gateway.GetMainActivity()); }
    /**
     * Returns null when the activity is null or no Google account is signed in, so every caller
     * checks before use; no sign-in is started here.
     */
    public static VideosClient GetVideosClient(Activity activity)
    {
        VideosClient videosClient = null;
        if(activity != null) {

            GoogleSignInAccount googleSignInAccount =
                    GoogleSignIn.getLastSignedInAccount(activity.getApplicationContext());

            if(googleSignInAccount != null) {
                videosClient = Games.getVideosClient(activity, googleSignInAccount);
            }
        }

        return videosClient;
    }

    public static final int REQUEST_CODE_VIDEO_OVERLAY = 720002;

    public static final int RESULT_CODE_CANCEL = 0;

    public static boolean gIsRecording = false;

    protected static boolean IsOSAPIGreaterThanOrEqualToLollipop()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    protected static boolean IsGooglePlayConnected() { return GetInstance().IsGooglePlayConnected(Gateway.GetMainActivity()); }

    /**
     * Having a last signed-in Google account counts as connected; the Games connection itself is
     * not checked.
     */
    protected boolean IsGooglePlayConnected(Activity activity)
    {
        boolean isConnected = false;

        GoogleSignInAccount googleSignInAccount =
                GoogleSignIn.getLastSignedInAccount(activity.getApplicationContext());

        if(googleSignInAccount != null){
            isConnected = true;
        }

        return isConnected;
    }

    /**
     * Needs both a signed-in account and API level 21 (Lollipop) or higher.
     */
    public static boolean IsSupportRecordFunction()
    {
        return (IsGooglePlayConnected() && IsOSAPIGreaterThanOrEqualToLollipop());
    }

    public static boolean IsRecording()
    {
        return false;
    }

    public static  boolean IsCaptureAvailable(int recordMode, N2AsyncCaptureAvailable delegate) { return GetInstance().IsCaptureAvailable(Gateway.GetMainActivity(), recordMode, delegate); }
    /**
     * Returns true exactly when a VideosClient was found and the isCaptureAvailable query was
     * issued; the task's Boolean result does not feed into the return value.
     */
    public boolean IsCaptureAvailable(Activity activity, int recordMode, final N2AsyncCaptureAvailable delegate)
    {
        boolean isSucceed = false;

        VideosClient videosClient = GetVideosClient();
        if(videosClient != null) {
            isSucceed = true;
            Task<Boolean> task = videosClient.isCaptureAvailable(recordMode);
            task.addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                }
            });

        }

        return isSucceed;
    }

    /**
     * Queries the capture state first so that the overlay opens only when it is not already
     * showing; otherwise the message appears as a short Toast on the main activity.
     */
    public static void OpenVideoOverlay(final String message)
    {
        VideosClient videosClient = GetVideosClient();
        if(videosClient != null)
        {
            Task<CaptureState> task = videosClient.getCaptureState();
            task.addOnCompleteListener(new OnCompleteListener<CaptureState>() {

                @Override
                public void onComplete(@NonNull Task<CaptureState> task) {
                    // A failed query has no result to read: nothing opens.
                    if (!task.isSuccessful()) return;
                    CaptureState captureState = task.getResult();
                    boolean isOverlayVisible = captureState.isOverlayVisible();

                    if(isOverlayVisible == false) {
                        GetInstance().OpenVideoOverlay(Gateway.GetMainActivity());
                    }
                    else Toast.makeText(Gateway.GetMainActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Activity-result delivery is tied to creating an instance, and each new instance adds another
     * listener.
     */
    public N2ScreenRecorder() {
        Cocos2dxHelper.addOnActivityResultListener(this);

    }

    /**
     * Nothing happens for a null activity or when no account is signed in. A new overlay state
     * listener is registered on every call before the overlay intent is requested, and the intent
     * is started for result only if that task succeeds.
     */
    public void OpenVideoOverlay(final Activity activity)
    {
        if(activity != null) {
            VideosClient videosClient = GetVideosClient(activity);

            if(videosClient != null)
            {
                videosClient.registerOnCaptureOverlayStateChangedListener(
                        new VideosClient.OnCaptureOverlayStateListener() {
                            @Override
                            public void onCaptureOverlayStateChanged(int state) {
                                // SHOWN and CAPTURE_STARTED send the same start state, and only
                                // STOPPED and DISMISSED clear gIsRecording; other states are
                                // ignored.
                                switch (state)
                                {
                                    case VideosClient.CAPTURE_OVERLAY_STATE_SHOWN:
                                        Log.e("##N2ScreenRecorder##", "onCaptureOverlayStateChanged: CAPTURE_OVERLAY_STATE_SHOWN");
                                        InvokeNativeFunction(STATE_OVERLAY_START);
                                        break;
                                    case VideosClient.CAPTURE_OVERLAY_STATE_CAPTURE_STARTED:
                                        Log.e("##N2ScreenRecorder##", "onCaptureOverlayStateChanged: CAPTURE_OVERLAY_STATE_CAPTURE_STARTED");
                                        InvokeNativeFunction(STATE_OVERLAY_START);
                                        break;
                                    case VideosClient.CAPTURE_OVERLAY_STATE_CAPTURE_STOPPED:
                                        Log.e("##N2ScreenRecorder##", "onCaptureOverlayStateChanged: CAPTURE_OVERLAY_STATE_CAPTURE_STOPPED");
                                        gIsRecording = false;
                                        InvokeNativeFunction(STATE_OVERLAY_STOP);
                                        break;
                                    case VideosClient.CAPTURE_OVERLAY_STATE_DISMISSED:
                                        Log.e("##N2ScreenRecorder##", "onCaptureOverlayStateChanged: CAPTURE_OVERLAY_STATE_DISMISSED");
                                        gIsRecording = false;
                                        InvokeNativeFunction(STATE_OVERLAY_DISMISS);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                Task<Intent> task = videosClient.getCaptureOverlayIntent();
                if(task != null)
                {
                    task.addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            activity.startActivityForResult(intent, REQUEST_CODE_VIDEO_OVERLAY );
                        }
                    });
                }
            }
        }
    }

    public static void StartRecord(final String message)
    {
        OpenVideoOverlay(message);
    }

    /**
     * Several names share values: SHOW, START and SCREEN_RECORD_START are 10001, while STOP,
     * DISMISS, CANCEL and SCREEN_RECORD_STOP are 10002. The native side therefore receives 10002
     * both for a stopped capture and for a dismissed overlay.
     */
    public static final int STATE_OVERLAY_SHOW = 10001;
    public static final int STATE_OVERLAY_START = 10001;
    public static final int STATE_OVERLAY_STOP = 10002;
    public static final int STATE_SCREEN_RECORD_START = 10001;
    public static final int STATE_SCREEN_RECORD_STOP = 10002;
    public static final int STATE_SCREEN_RECORD_UPDATE = 20001;

    public static final int STATE_OVERLAY_DISMISS = 10002;
    public static final int STATE_OVERLAY_CANCEL = 10002;

    public static void InvokeNativeFunction(final int state) { InvokeNativeFunction(Gateway.GetMainActivity(), state); }

    /**
     * Drops the state when the activity is null; otherwise the native call is wrapped in a
     * Runnable and handed to Gateway.GLViewThread instead of running on the calling thread.
     */
    public static void InvokeNativeFunction(final Activity activity, final int state)
    {
        if(activity != null)
        {
            Gateway.GLViewThread(new Runnable() {
                @Override
                public void run() {
                    N2ScreenRecorder.onScreenRecordStateChangedJNI(state);
                }
            });
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isProcessed = true;

        if (requestCode != REQUEST_CODE_VIDEO_OVERLAY) { isProcessed = false; }
        else if (resultCode == Activity.RESULT_OK) {
            Log.i("##N2ScreenRecord##", "onActivityResult :Start" + resultCode);
            InvokeNativeFunction(N2ScreenRecorder.STATE_OVERLAY_START);

            gIsRecording = true;
        }

        return isProcessed;
    }

    public static native void onScreenRecordStateChangedJNI(int state);

    public interface N2AsyncCaptureAvailable
    {
        boolean OnCaptureAvailableState(int state);
    }
}
