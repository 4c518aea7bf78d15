/*
 * Builds an extra input strip that sits above the soft keyboard. createLayout inflates it, adds it
 * hidden at the bottom of the activity's content view and keeps it until destroyLayout detaches
 * it. The edit text and confirm button are looked up inside that strip by the stored IDs. Until
 * createLayout succeeds, those getters return null and setInputBtnListener does nothing.
 */
package kr.co.seltetro.f3render.support;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import kr.co.seltetro.f3render.R;

/* Keyboard 확장 UI */
public class F3KeyboardExtraUI {
    ViewGroup mViewGroup = null;
    LinearLayout mLinearLayout = null;

    /**
     * setResourceId replaces all three defaults. The layout ID takes effect only if it is changed
     * before createLayout runs.
     */
    int mLayoutID    = R.layout.n2support_extra_edit_text_layout;
    int mEditTextId  = R.id.content_edit_text;
    int mInputBtnId  = R.id.confirm_button;

    public void setResourceId( int layoutID, int editTextID, int inputBtnID ) {
        mLayoutID = layoutID;
        mEditTextId = editTextID;
        mInputBtnId = inputBtnID;
    }

    public void destroyLayout() {
        if ( mLinearLayout != null ) {
            if ( mViewGroup != null ) {
                // Detaching from the content view first takes the strip off screen. Once both
                // fields are null, a later createLayout inflates a fresh copy.
                mViewGroup.removeView( mLinearLayout );
                mViewGroup = null;
            }
            mLinearLayout = null;
        }
    }

    public LinearLayout createLayout(Activity parentActivity) {
        // Repeat calls return the existing strip rather than adding a second one.
        if ( mLinearLayout != null ) {
            return mLinearLayout;
        }

        if ( parentActivity == null ) {
            return null;
        }

        ViewGroup viewGroup = (ViewGroup) parentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        if ( viewGroup == null ) {
            return null;
        }

        // The layout's root must be a LinearLayout for this cast. Inflating with a null parent
        // leaves sizing to the FrameLayout params set below.
        mLinearLayout = (LinearLayout) parentActivity.getLayoutInflater().inflate( mLayoutID, null);
        if ( mLinearLayout == null ) {
            return null;
        }

        // The strip is added hidden, so callers must change its visibility to show it.
        // MATCH_PARENT width, WRAP_CONTENT height and Gravity.BOTTOM pin it along the bottom edge.
        mLinearLayout.setVisibility(View.GONE);
        mViewGroup = viewGroup;
        FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mViewGroup.addView( mLinearLayout, llParams );

        return mLinearLayout;
    }


    public int getEditTextId() {
        return mEditTextId;
    }

    public int getInputBtnId() {
        return mInputBtnId;
    }

    public LinearLayout getLayout() {
        return mLinearLayout;
    }

    public View findViewById(int vId) {
        if ( mLinearLayout == null ) {
            return null;
        }

        return mLinearLayout.findViewById(vId);
    }

    public EditText getEditText() {
        return (EditText) findViewById( getEditTextId() );
    }

    public Button getInputBtn() {
        return (Button) findViewById( getInputBtnId() );
    }

    public void setInputBtnListener(View.OnClickListener confirmListener) {
        Button confirmButton = getInputBtn();
        if ( confirmButton == null ) {
            return;
        }

        confirmButton.setOnClickListener(confirmListener);
    }

}
