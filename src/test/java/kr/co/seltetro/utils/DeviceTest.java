/*
 * Checks Device's static helpers in a Robolectric activity configured as a Korean, 400 by 700 dp
 * screen. The first test reads locale, memory and screen height back from that configuration. The
 * controller flag is only taken when the activity is created, so recreate() is needed before a new
 * gamepad counts. Other tests check keyboard-height notices and IME text reaching native through
 * Native.last, the QA-server flag being forwarded only while the game instance exists, and
 * GameGuard and Terminate killing the process.
 */
package kr.co.seltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.input.InputManager;
import android.os.Process;
import android.view.InputDevice;
import android.widget.EditText;

import com.zalvovan.momadisney.ModooMarble;

import nativegame.GameTest;
import nativegame.Native;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowProcess;

/**
 * These qualifiers fix the locale at ko_KR and the screen height at 700 dp, which the first test
 * reads back.
 */
@Config(qualifiers = "ko-rKR-w400dp-h700dp")
public class DeviceTest extends GameTest {
    @Test
    public void localeMemoryAndScreenHeight() {
        assertEquals("ko_KR", Device.GetLocale());
        assertEquals("ko", Device.GetLanguage());
        assertEquals("KR", Device.GetCountry());
        assertTrue(Device.GetMemory() > 0);
        assertEquals(700, Device.calculateScreenHeightForLollipop());
    }

    @Test
    public void controllerFlagIsTakenAtStart() {
        assertFalse(Device.IsConnectedGameController());
        InputManager input = (InputManager) activity.getSystemService(Context.INPUT_SERVICE);
        // A keyboard-only device does not count as a game controller, even after recreation.
        shadowOf(input).addInputDevice(InputDeviceBuilder.newBuilder().setId(7).setSources(InputDevice.SOURCE_KEYBOARD).build());
        controller.recreate();
        assertFalse(Device.IsConnectedGameController());
        shadowOf(input).addInputDevice(InputDeviceBuilder.newBuilder().setId(8).setSources(InputDevice.SOURCE_GAMEPAD).build());
        // The gamepad is not seen until the activity is recreated, because the flag is read at
        // start.
        assertFalse(Device.IsConnectedGameController());
        controller.recreate();
        assertTrue(Device.IsConnectedGameController());
    }

    @Test
    public void gameGuardEndsTheGameOnlyWhenThePackageIsInstalled() {
        // With no matching package installed, nothing is killed.
        Device.GameGuard("speedhack");
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        PackageInfo info = new PackageInfo();
        // The package name contains the word passed to GameGuard, and installing it makes the next
        // call kill the process.
        info.packageName = "com.example.speedhack.pro";
        shadowOf(activity.getPackageManager()).installPackage(info);
        Device.GameGuard("speedhack");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void keyboardNoticesAndImeFocus() throws Exception {
        Device.noticeKeyboardState2cocos(3);
        // The keyboard helper sets the visible keyboard height, which CalcKeyboardHight sends to
        // native as a float, for example 250.0.
        keyboard(250);
        Device.CalcKeyboardHight();
        Device.RefreshImeFocus("hello");
        Native.settle();
        assertEquals("[3]", Native.last("Device.onClickKeyboardSend"));
        assertEquals("[250.0]", Native.last("Device.NativeKeyboardHight"));
        keyboard(0);
        Device.CalcKeyboardHight();
        Native.settle();
        assertEquals("[0.0]", Native.last("Device.NativeKeyboardHight"));
        EditText text = Gateway.GetEditText();
        assertEquals("hello", text.getText().toString());
        // The text is set and the cursor placed after its last character, which is 5 for "hello".
        assertEquals(5, text.getSelectionStart());
    }

    @Test
    public void qaServerFlagGoesToNativeWhileTheGameRuns() throws Exception {
        Device.NativeFunctionTosetAttachQAServer(true);
        Native.settle();
        assertEquals("[true]", Native.last("Device.setAttachQAServer"));
        // Clearing the recorded calls makes the final null check show that nothing new was sent.
        Native.clear();
        // Without the game instance, the flag is not forwarded to native.
        ModooMarble.mInstance = null;
        Device.NativeFunctionTosetAttachQAServer(false);
        assertNull(Native.last("Device.setAttachQAServer"));
    }

    @Test
    public void terminateEndsTheActivityAndProcess() {
        Device.Terminate();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
