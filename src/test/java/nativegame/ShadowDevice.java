/*
 * Replaces the device's native callbacks for the QA server switch, the keyboard send key and the
 * keyboard height. Each becomes a record in Native named Device plus the method.
 */
package nativegame;

import kr.co.seltetro.utils.Device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Device.class)
public class ShadowDevice {
    @Implementation protected static void setAttachQAServer(boolean attach) { Native.call("Device.setAttachQAServer", attach); }
    @Implementation protected static void onClickKeyboardSend(int value) { Native.call("Device.onClickKeyboardSend", value); }
    @Implementation protected static void NativeKeyboardHight(float value) { Native.call("Device.NativeKeyboardHight", value); }
}
