/*
 * Checks Gateway's static helpers as the native game calls them. They cover number formatting, the
 * clipboard, a language file, fullscreen flags, fake touches on the GL view, toasts, vibration,
 * app info, a one-time run parameter, a per-user certificate value, and the tampered-app dialog.
 * Calls that work through the UI thread are followed by Native.settle before their effects are
 * checked.
 */
package kr.co.seltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zalvovan.momadisney.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nativegame.GameTest;
import nativegame.Native;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Gateway's helpers, as the native game calls them. */
public class GatewayTest extends GameTest {
    @Test
    public void numberClipboardAndLanguageFile() throws Exception {
        // German formatting groups thousands with a period and uses a comma for the decimals,
        // giving two decimal places.
        assertEquals("1.234,50", Gateway.GetLocalNumberToString_float(1234.5f, "de"));
        Gateway.SetClipboardData("A1B2");
        File language = new File(activity.getApplicationInfo().dataDir, "LanguageInfo.ini");
        // An empty value writes no file, while "ko" writes exactly "ko" into LanguageInfo.ini in
        // the app's data folder.
        Gateway.SaveLanguageInfoInstallPath("");
        Native.settle();
        assertFalse(language.exists());
        Gateway.SaveLanguageInfoInstallPath("ko");
        Native.settle();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("A1B2", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("ko", new String(Files.readAllBytes(language.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void fullscreenToggles() throws Exception {
        Gateway.toggleFullscreen(false);
        Native.settle();
        int flags = activity.getWindow().getAttributes().flags;
        // Masking both flags shows that exactly one is set: false sets only
        // FLAG_FORCE_NOT_FULLSCREEN, and true sets only FLAG_FULLSCREEN.
        assertEquals(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN));
        Gateway.toggleFullscreen(true);
        Native.settle();
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN));
    }

    /**
     * This replaces the GL view's touch listener with one that records each event as action@x,y,
     * sends one fake touch, and returns what arrived.
     */
    private List<String> touches(float x, float y, int action) throws Exception {
        final List<String> seen = new ArrayList<String>();
        Gateway.GetGLSurfaceView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                seen.add(MotionEvent.actionToString(e.getAction()) + "@" + e.getX() + "," + e.getY());
                return true;
            }
        });
        Gateway.MakeFakeTouchMessage(x, y, action);
        Native.settle();
        return seen;
    }

    @Test
    public void fakeTouchesReachTheGlView() throws Exception {
        // Action 0 sends a down and an up, 1 sends a down, and 2 sends an up, all at the given
        // point.
        assertEquals("[ACTION_DOWN@10.0,20.0, ACTION_UP@10.0,20.0]", touches(10, 20, 0).toString());
        assertEquals("[ACTION_DOWN@5.0,6.0]", touches(5, 6, 1).toString());
        assertEquals("[ACTION_UP@5.0,6.0]", touches(5, 6, 2).toString());
        Gateway.GetGLSurfaceView().setPressed(true);
        // While the view is pressed, 0 first sends a cancel before the down and up, and 1 sends a
        // move instead of a down.
        assertEquals("[ACTION_CANCEL@1.0,2.0, ACTION_DOWN@1.0,2.0, ACTION_UP@1.0,2.0]", touches(1, 2, 0).toString());
        assertEquals("[ACTION_MOVE@3.0,4.0]", touches(3, 4, 1).toString());
    }

    @Test
    public void toastOnlyWithoutContactsPermission() throws Exception {
        Gateway.JZalvovan_Marshmallow_Toast("first");
        Native.settle();
        assertEquals("first", ShadowToast.getTextOfLatestToast());
        // Once contacts permission is granted, the second call shows no toast, so the count stays
        // at 1.
        shadowOf(activity).grantPermissions(Manifest.permission.READ_CONTACTS);
        Gateway.JZalvovan_Marshmallow_Toast("second");
        Native.settle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void vibrateAppInfoAndViews() {
        Gateway.PlayVibrate();
        // The vibration lasts 300 ms.
        assertEquals(300, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals("ModooMarble", Gateway.GetAppName());
        assertEquals("1.0", Gateway.GetVersionName());
        assertEquals("com.zalvovan.momadisney", Gateway.GetPackageName());
    }

    @Test
    public void runParamIsHandedOnce() {
        assertFalse(Gateway.GetRunParam());
        // The new intent's data URI becomes the run parameter and is handed to native once.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("modoo://event?id=3")));
        assertTrue(Gateway.GetRunParam());
        assertEquals("[modoo://event?id=3]", Native.last("Gateway.nativeRunParam"));
        // After it has been read, the next call returns false.
        assertFalse(Gateway.GetRunParam());
    }

    @Test
    public void securityCertValueFollowsTheUser() throws Exception {
        Gateway.NmsssetSu("https://ssv", "https://ssd");
        Gateway.Nmssrun("player1");
        Native.settle();
        String first = Gateway.NmssCertValue("token");
        Gateway.Nmssrun("player2");
        Native.settle();
        assertNotEquals(first, Gateway.NmssCertValue("token"));
        // The value is 64 characters long and changes when a different user is run.
        assertEquals(64, first.length());
    }

    /**
     * Resetting first makes the returned dialog the one shown by this call, or null if none was
     * shown.
     */
    private AlertDialog falsification(boolean message, boolean terminate) throws Exception {
        ShadowAlertDialog.reset();
        Gateway.DetectAppFalsification(message, terminate);
        Native.settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void falsifiedAppIsToldAndEnded() throws Exception {
        int pid = Process.myPid();
        // Without the message flag, no dialog is shown.
        assertNull(falsification(false, false));
        AlertDialog dialog = falsification(true, false);
        assertEquals(activity.getString(R.string.app_falsified), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Native.settle();
        // Without the terminate flag, pressing OK closes the dialog but leaves the process
        // running.
        assertFalse(ShadowProcess.wasKilled(pid));

        dialog = falsification(true, true);
        // With both flags set, the process is only killed after OK is pressed.
        assertFalse(ShadowProcess.wasKilled(pid));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Native.settle();
        assertTrue(ShadowProcess.wasKilled(pid));

        ShadowProcess.clearKilledProcesses();
        // Terminate without the message flag kills the process at once, with no dialog.
        assertNull(falsification(false, true));
        assertTrue(ShadowProcess.wasKilled(pid));
    }
}
