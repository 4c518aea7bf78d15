package com.zalvovan.N2.ZalvovanS;

import kr.co.seltetro.utils.Gateway;

/**
 * Carries each result to the native game on the GL thread. The state is the native caller's
 * callback key; code 0 means success.
 */
public class NMResult {
    /**
     * The code that onError reports, the SDK's unknown-error code.
     */
    public static final int ERROR_CODE = 65537;

    public static native void nativeResult(int state, int code, String domain, String message, String json);

    public static void onResult(final int state, final int code, final String domain, final String message, final String json) {
        Gateway.GLViewThread(new Runnable() {
            @Override
            public void run() {
                nativeResult(state, code, domain, message, json);
            }
        });
    }

    public static void onSuccess(int state) {
        onSuccess(state, "");
    }

    public static void onSuccess(int state, String json) {
        onResult(state, 0, "", "", json);
    }

    public static void onError(int state) {
        onError(state, "");
    }

    public static void onError(int state, String json) {
        onResult(state, ERROR_CODE, "", "", json);
    }
}
