package com.zalvovan.uiview.tos;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A dialog over a web page of the platform. A page with a listener answers the dialog by opening
 * a tos: link (tos://close, tos://reward, or one the dialog knows), which the dialog takes instead
 * of loading it; its load errors are reported.
 */
class TosWebDialog extends Dialog {
    public interface PageListener {
        void onClosed();
        void onRewarded();
        void onReportPlatformLog(String errorStr, int errorCode);
        void onReportHandledException(Exception e);
    }

    protected final WebView webView;
    private final PageListener pageListener;

    TosWebDialog(Context context, int theme, String url, final PageListener pageListener, final String errorTag, final int errorCode) {
        super(context, theme);
        this.pageListener = pageListener;
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (pageListener == null || !"tos".equals(uri.getScheme()))
                    return false;
                onAnswer(uri);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int code, String description, String failingUrl) {
                if (pageListener != null)
                    pageListener.onReportPlatformLog(errorTag + " Page error : " + failingUrl + " : " + description, errorCode);
            }
        });
        webView.loadUrl(url);
    }

    /** The page's answer: its host names it. */
    void onAnswer(Uri uri) {
        if ("reward".equals(uri.getHost())) {
            pageListener.onRewarded();
        } else if ("close".equals(uri.getHost())) {
            close();
        }
    }

    void close() {
        pageListener.onClosed();
        dismiss();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    /** The dialog fills the screen again after it turned. */
    public void onConfigurationChanged() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
