/*
 * Records each result sent to native. Native.result finds the latest one for a state by matching
 * this call's first argument.
 */
package nativegame;

import com.zalvovan.N2.ZalvovanS.NMResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NMResult.class)
public class ShadowNMResult {
    @Implementation
    protected static void nativeResult(int state, int code, String domain, String message, String json) {
        Native.call("NMResult.nativeResult", state, code, domain, message, json);
    }
}
