package kr.co.seltetro.f3render;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Platform helpers of the render library, on the engine's activity.
 */
public class F3PlatformUtil {
    /**
     * The app's folder on external storage, or "" when there is none. With bCreate the folder is
     * made if it is missing.
     */
    public static String getExternalFilePath(boolean bCreate) {
        File dir = Cocos2dxActivity.getContext().getExternalFilesDir(null);
        if (dir == null) {
            return "";
        }
        if (bCreate) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Puts the text on the clipboard, on the UI thread.
     */
    public static void setClipboardString(final String text) {
        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        });
    }
}
