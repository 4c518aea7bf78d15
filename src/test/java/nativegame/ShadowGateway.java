/*
 * Robolectric shadow that replaces Gateway's static native methods in tests. Each one records its
 * call and any argument through Native.call, so tests can check it with Native.calls or
 * Native.last. The boolean methods then return false, the String methods return null, and no
 * native code runs.
 */
package nativegame;

import kr.co.seltetro.utils.Gateway;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Gateway.class)
public class ShadowGateway {
    /**
     * The recorded text is the name plus Arrays.deepToString of the arguments, so a call with no
     * arguments records "Gateway.OnPlayMovieEnd[]".
     */
    @Implementation protected static boolean OnPlayMovieEnd() { Native.call("Gateway.OnPlayMovieEnd"); return false; }
    @Implementation protected static boolean NativeCheckReal() { Native.call("Gateway.NativeCheckReal"); return false; }
    @Implementation protected static boolean nativecheckexpansion() { Native.call("Gateway.nativecheckexpansion"); return false; }
    /**
     * A count of 3 records "Gateway.nativeSetMoveFileCurrentCount[3]", and Native.last for this
     * name then returns "[3]".
     */
    @Implementation protected static void nativeSetMoveFileCurrentCount(int count) { Native.call("Gateway.nativeSetMoveFileCurrentCount", count); }
    @Implementation protected static void nativeSetMoveFileTotalCount(int count) { Native.call("Gateway.nativeSetMoveFileTotalCount", count); }
    @Implementation protected static String NativeDecript(String key) { Native.call("Gateway.NativeDecript", key); return null; }
    @Implementation protected static void NativeSetText(String text) { Native.call("Gateway.NativeSetText", text); }
    @Implementation protected static String nativeGetZoneString() { Native.call("Gateway.nativeGetZoneString"); return null; }
    @Implementation protected static void nativeRunParam(String param) { Native.call("Gateway.nativeRunParam", param); }
    @Implementation protected static void nativeKeyboardHide() { Native.call("Gateway.nativeKeyboardHide"); }
}
