/*
 * Builds a vertical layout of a number field, limited to three digits, above a confirm button.
 * Confirm does nothing while the field is empty; otherwise it dismisses the dialog and then gives
 * the listener the typed age compared with adultAge.
 */
package com.zalvovan.uiview.tos;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalvovan.util.Utils;

/**
 * The COPPA age screen. It asks the age without telling the age that counts, and tells whether
 * the player is at least the country's adult age.
 */
public class ChildrenPrivacyProtectionAge extends Dialog {
    public interface Listener {
        void onClosed(boolean isAdult);
    }

    public ChildrenPrivacyProtectionAge(Context context, final int adultAge, final Listener listener) {
        super(context);
        setTitle(Utils.getStringId(context, "nm_tos_cpp_1"));
        final EditText age = new EditText(context);
        age.setId(android.R.id.edit);
        age.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Three digits keep the typed age at 999 or less, so the parseInt in the click handler has
        // a small number to read.
        age.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
        Button confirm = new Button(context);
        confirm.setId(android.R.id.button1);
        confirm.setText(Utils.getStringId(context, "nm_tos_confirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = age.getText().toString();
                // An empty field leaves the dialog open and the listener uncalled.
                if (TextUtils.isEmpty(text))
                    return;
                dismiss();
                // Example: with adultAge 13, "13" gives true and "12" gives false; the dialog is
                // already dismissed when the listener runs.
                listener.onClosed(Integer.parseInt(text) >= adultAge);
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(age);
        layout.addView(confirm);
        setContentView(layout);
    }

    /** Its size follows the screen by itself. */
    public void onConfigurationChanged() {
    }
}
