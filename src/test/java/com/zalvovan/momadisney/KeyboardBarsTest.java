/*
 * Drives the text-entry bar that the native game asks for through Gateway. The bar's visibility
 * and position follow the height given to keyboard(), typed text goes back through
 * Gateway.NativeSetText, and a confirm, the back key, a closing keyboard or a native remove call
 * takes it down. Because the shadow input manager shows the keyboard only for a focused view, a
 * shown keyboard also proves the bar's edit box had focus when it was asked for. Separate tests
 * cover the render library's own bar and IME.initEditText.
 */
package com.zalvovan.momadisney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.ResultReceiver;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import kr.co.seltetro.f3render.support.F3KeyboardExtraUI;
import kr.co.seltetro.utils.Gateway;
import kr.co.seltetro.utils.IME;

import nativegame.GameTest;
import nativegame.Native;

import org.cocos2dx.lib.Cocos2dxEditBox;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/** The keyboard bars over the game view, and the edit boxes' input type. */
@Config(shadows = KeyboardBarsTest.ShadowFocusInputMethodManager.class)
public class KeyboardBarsTest extends GameTest {
    /** As on a phone, the input manager ignores a request to show the keyboard for a view without focus. */
    @Implements(InputMethodManager.class)
    public static class ShadowFocusInputMethodManager extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean showSoftInput(View view, int flags, ResultReceiver resultReceiver) {
            // A show request for an unfocused view returns false without reaching the base shadow,
            // so softKeyboardShown stays false unless the edit box was focused.
            return view.isFocused() && super.showSoftInput(view, flags, resultReceiver);
        }
    }

    /** The native game asks for the bar, and the keyboard comes up. */
    private Cocos2dxEditBox show(String text, boolean keep, String label) throws Exception {
        // 8 is the text limit: the first test appends to "hello" and keeps only "hello-wo".
        Gateway.AddKeyboardExtraEditUI(text, 8, keep, label, "Cancel");
        Native.settle();
        // A height of 200 makes the bar visible, so callers get a bar that is already shown.
        keyboard(200);
        return edit();
    }

    private Cocos2dxEditBox edit() {
        // Returns null once the bar is out of the layout, which the teardown checks rely on.
        return activity.findViewById(R.id.content_edit_text);
    }

    private Button button() {
        return activity.findViewById(R.id.confirm_button);
    }

    private boolean softKeyboardShown() {
        return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    private boolean gameEditBoxTakesTouch() {
        // The game view's own edit box stops taking touch focus while the bar is open and takes it
        // again after the bar is removed.
        return activity.getGLSurfaceView().getCocos2dxEditText().isFocusableInTouchMode();
    }

    @Test
    public void shownAboveKeyboardWithTextLimitAndLabel() throws Exception {
        Gateway.AddKeyboardExtraEditUI("hello", 8, false, "Send", "Cancel");
        Native.settle();
        View bar = (View) edit().getParent();
        // Hidden until the keyboard is up.
        assertEquals(View.GONE, bar.getVisibility());
        // The keyboard is already requested while the bar is still GONE, so under the focus shadow
        // the edit box held focus from the start.
        assertTrue(softKeyboardShown());
        keyboard(200);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar's bottom margin equals the 200 keyboard height, so its bottom sits 200 above the
        // bottom of the main layout.
        assertEquals(200, ((FrameLayout.LayoutParams) bar.getLayoutParams()).bottomMargin);
        assertEquals(ModooMarble.GetMainLayout().getHeight() - 200, bar.getBottom());
        assertEquals("hello", edit().getText().toString());
        // The cursor starts after the five characters of "hello".
        assertEquals(5, edit().getSelectionEnd());
        assertTrue(edit().hasFocus());
        assertFalse(gameEditBoxTakesTouch());
        assertEquals("Send", button().getText().toString());
        edit().append("-world");
        // "hello" plus "-world" makes eleven characters, and the limit of 8 cuts them to
        // "hello-wo".
        assertEquals("hello-wo", edit().getText().toString());

        // A new bar replaces the old one; without a label the button reads "Input".
        show(null, false, "");
        assertEquals("", edit().getText().toString());
        assertEquals("Input", button().getText().toString());
        assertEquals(2, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void typingSentLive() throws Exception {
        show(null, false, "Send");
        edit().append("ab");
        edit().append("c");
        Native.settle();
        // Each change sends the whole text so far rather than just the added part: "ab", then
        // "abc".
        assertEquals("[Gateway.NativeSetText[ab], Gateway.NativeSetText[abc]]",
                Native.calls("Gateway.NativeSetText").toString());
    }

    @Test
    public void confirmSendsAndCloses() throws Exception {
        show("go", false, "Send");
        // Clears the recorded calls so that the next check sees only what the click sends.
        Native.clear();
        button().performClick();
        Native.settle();
        // Outside keep mode a confirm sends the text with no newline, removes the bar, hides the
        // keyboard and gives touch back to the game's edit box.
        assertEquals("[go]", Native.last("Gateway.NativeSetText"));
        assertNull(edit());
        assertFalse(softKeyboardShown());
        assertTrue(gameEditBoxTakesTouch());
    }

    @Test
    public void confirmInKeepModeSendsLineAndClears() throws Exception {
        show(null, true, "Send");
        edit().append("hi");
        button().performClick();
        // The keyboard's Done key confirms too.
        edit().append("yo");
        edit().onEditorAction(EditorInfo.IME_ACTION_DONE);
        Native.settle();
        // Only the two confirms appear, each with a trailing newline, so in keep mode typing is
        // not sent live, unlike in typingSentLive; each confirm empties the box and leaves the bar
        // and keyboard up.
        assertEquals("[Gateway.NativeSetText[hi\n], Gateway.NativeSetText[yo\n]]",
                Native.calls("Gateway.NativeSetText").toString());
        assertEquals("", edit().getText().toString());
        assertEquals(View.VISIBLE, ((View) edit().getParent()).getVisibility());
        assertTrue(softKeyboardShown());
    }

    @Test
    public void hiddenWhenKeyboardCloses() throws Exception {
        show("hello", false, "Send");
        // A height of 0 removes the bar and gives touch back, but sends no nativeKeyboardHide,
        // unlike the back key.
        keyboard(0);
        assertNull(edit());
        assertTrue(gameEditBoxTakesTouch());
        assertTrue(Native.calls("Gateway.nativeKeyboardHide").isEmpty());
    }

    @Test
    public void hiddenByBackAndByNative() throws Exception {
        show("hello", false, "Send");
        // Back comes through dispatchKeyEventPreIme, before the input method can use it; it
        // removes the bar, hides the keyboard and reports nativeKeyboardHide once.
        edit().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Native.settle();
        assertNull(edit());
        assertFalse(softKeyboardShown());
        assertEquals(1, Native.calls("Gateway.nativeKeyboardHide").size());

        show("hello", false, "Send");
        Gateway.RemoveKeyboardExtraEditUI();
        Native.settle();
        assertNull(edit());
        assertFalse(softKeyboardShown());
        // The count stays at one because removal asked for by the native side is not reported back
        // to it.
        assertEquals(1, Native.calls("Gateway.nativeKeyboardHide").size());
    }

    /** The render library's bar, as its README example uses it. */
    @Test
    public void f3KeyboardExtraUI() throws Exception {
        final F3KeyboardExtraUI bar = new F3KeyboardExtraUI();
        LinearLayout layout = bar.createLayout(activity);
        // A second createLayout returns the same layout instead of building another.
        assertEquals(layout, bar.createLayout(activity));
        layout.setVisibility(View.VISIBLE);
        bar.getEditText().setText("hello");
        bar.setInputBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gateway.CallNativeSetText(bar.getEditText().getText().toString());
                bar.destroyLayout();
            }
        });
        // Settling lets queued work attach the layout before its button's parent and its bottom
        // gravity are checked.
        Native.settle();
        assertEquals(layout, bar.getInputBtn().getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);

        bar.getInputBtn().performClick();
        Native.settle();
        assertEquals("[hello]", Native.last("Gateway.NativeSetText"));
        // destroyLayout detaches the layout and drops the edit text, so getEditText returns null
        // afterwards.
        assertNull(layout.getParent());
        assertNull(bar.getEditText());
    }

    @Test
    public void imeInitEditText() throws Exception {
        EditText box = activity.getGLSurfaceView().getCocos2dxEditText();
        IME.initEditText(box);
        // The game's edit box becomes plain text with suggestions turned off.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, box.getInputType());
        // Other views are left as they are.
        Button button = new Button(activity);
        int before = button.getInputType();
        IME.initEditText(button);
        IME.initEditText(null);
        // A Button and a null view are both passed in without an exception, and the Button's input
        // type is unchanged.
        assertEquals(before, button.getInputType());
    }
}
