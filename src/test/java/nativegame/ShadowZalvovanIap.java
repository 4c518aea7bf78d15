/*
 * Replaces the store's four native callbacks with records in Native, where tests read them with
 * Native.last. A payload is recorded as one argument, so its text appears inside brackets, as in
 * [KRW].
 */
package nativegame;

import kr.co.seltetro.utils.ZalvovanIap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZalvovanIap.class)
public class ShadowZalvovanIap {
    @Implementation protected static void NativeSetCurrencyCode(String code) { Native.call("ZalvovanIap.NativeSetCurrencyCode", code); }
    @Implementation protected static void NativePurchases(String purchase) { Native.call("ZalvovanIap.NativePurchases", purchase); }
    @Implementation protected static void NativePurchasesError() { Native.call("ZalvovanIap.NativePurchasesError"); }
    @Implementation protected static void NativeRemainTransactions(String purchase) { Native.call("ZalvovanIap.NativeRemainTransactions", purchase); }
}
