package com.zalvovan.uiview.tos;

import android.content.Context;
import android.net.Uri;

import com.zalvovan.Configuration;

/**
 * The buy-limit page where the player gives an age group. The page answers with the level and its
 * expiry (tos://level?level=..&expire=..), which closes the dialog.
 */
public class BuyLimitDialog extends TosWebDialog {
    public interface Listener extends PageListener {
        void onReceived(int level, long expire);
    }

    private final Listener listener;

    public BuyLimitDialog(Context context, String url, Listener listener) {
        super(context, Configuration.UIVIEW_DEFAULT_THEME, url, listener, "[BUYLIMIT]", -5104009);
        this.listener = listener;
        setContentView(webView);
        onConfigurationChanged();
    }

    @Override
    void onAnswer(Uri uri) {
        if (!"level".equals(uri.getHost())) {
            super.onAnswer(uri);
            return;
        }
        try {
            listener.onReceived(Integer.parseInt(uri.getQueryParameter("level")), Long.parseLong(uri.getQueryParameter("expire")));
        } catch (NumberFormatException e) {
            listener.onReportHandledException(e);
            return;
        }
        close();
    }
}
