package com.zalvovan.uiview.tos;

import android.content.Context;

import com.zalvovan.Configuration;

/**
 * The COPPA page where a child under the country's age gives a parent's e-mail, so that the
 * parent can agree or refuse. The page closes it (tos://close) once the mail went out.
 */
public class ChildrenPrivacyProtectionEmail extends TosWebDialog {
    public interface Listener extends PageListener {
    }

    public ChildrenPrivacyProtectionEmail(Context context, String url, Listener listener) {
        super(context, Configuration.UIVIEW_DEFAULT_THEME, url, listener, "[COPPA]", -5103005);
        setContentView(webView);
        onConfigurationChanged();
    }
}
