/*
 * Stand-in for the cocos2d-x engine's GL view. There is no renderer here: the events queued for
 * the GL thread run in order on one thread of their own, as the engine's GL thread runs them.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView = null;
    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor();
    private Cocos2dxEditBox mCocos2dxEditText = null;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        mCocos2dxGLSurfaceView = this;
    }

    public Cocos2dxEditBox getCocos2dxEditText() {
        return mCocos2dxEditText;
    }

    public void setCocos2dxEditText(Cocos2dxEditBox editText) {
        mCocos2dxEditText = editText;
    }

    @Override
    public void queueEvent(Runnable r) {
        mGLThread.execute(r);
    }

    public static void closeIMEKeyboard() {
        if (mCocos2dxGLSurfaceView != null) {
            InputMethodManager imm = (InputMethodManager) mCocos2dxGLSurfaceView.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mCocos2dxGLSurfaceView.getWindowToken(), 0);
            mCocos2dxGLSurfaceView.requestFocus();
        }
    }
}
