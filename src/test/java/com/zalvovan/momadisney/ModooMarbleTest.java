/*
 * Starts the game activity and checks the state that startup leaves: the static activity instance,
 * the active gateway flag, the session OTP length, the device language and an empty
 * pending-purchase reply to the native side. It then draws the whole window into a bitmap and
 * saves it as a PNG.
 */
package com.zalvovan.momadisney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalvovan.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import kr.co.seltetro.utils.Device;
import kr.co.seltetro.utils.Gateway;
import kr.co.seltetro.utils.ZalvovanIap;

import nativegame.GameTest;
import nativegame.Native;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the README's start command runs this, and the screen it draws is written to
 * target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModooMarbleTest extends GameTest {
    @Test
    public void startsAndSetsUpTheGateway() throws Exception {
        assertSame(activity, ModooMarble.mInstance);
        assertTrue(Gateway.mIsActive);
        assertEquals(12, Session.OTP_LENGTH);
        assertEquals(Locale.getDefault().getLanguage(), Device.GetLanguage());
        ZalvovanIap.GetRemainTransactions();
        Native.settle();
        // With no unfinished purchases, the native side receives an empty purchase array.
        assertEquals("[{\"purchase\":[]}]", Native.last("ZalvovanIap.NativeRemainTransactions"));

        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size, and native graphics mode makes the draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening the stream fails if the
        // target folder does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target/start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
