/*
 * Drives the web overlay through the static calls the native game makes. Each call into Web is
 * followed by Native.settle, because the work is handed to the UI thread and happens only when the
 * looper runs. Links are tested by calling the overlay's WebViewClient directly with a hand-built
 * request. What the overlay opens is read back from the activity's started intents, and apps for a
 * link are faked through the package manager.
 */
package kr.co.seltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.lang.reflect.Proxy;

import nativegame.GameTest;
import nativegame.Native;

import org.junit.Test;

/** The web overlay, as the native game shows it, and the links its pages open. */
public class WebTest extends GameTest {
    /**
     * The overlay is taken to be the newest child of the activity's content view, with the WebView
     * as that child's first child. Settling first lets the UI thread add it.
     */
    private WebView show(int x, int y, int width, int height) throws Exception {
        Web.ShowWebView(1, x, y, width, height);
        Native.settle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }

    /** The page follows a link: true when the overlay keeps it from loading there. */
    private boolean click(WebView view, final String url) throws Exception {
        // The proxy returns the parsed Uri from every method, so getUrl gives the link and any
        // other method would return that same Uri.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { WebResourceRequest.class }, (proxy, method, args) -> Uri.parse(url));
        boolean kept = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request);
        Native.settle();
        return kept;
    }

    /** An app on the phone that opens the link. */
    private void installAppFor(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "app.links";
        info.activityInfo.name = "app.links.Main";
        // Robolectric's package manager resolves only intents registered this way. A VIEW intent
        // for exactly this URL now finds an activity, while other URLs still resolve to nothing.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    private String opened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call consumes one started intent, so a later call returns null unless something
        // else was started since.
        return intent == null ? null : intent.getAction() + " " + intent.getData();
    }

    /** With an app for it on the phone, the link is handed to that app and not loaded here. */
    private void assertHandedOut(WebView view, String url) throws Exception {
        installAppFor(url);
        assertTrue(click(view, url));
        assertEquals(Intent.ACTION_VIEW + " " + url, opened());
    }

    @Test
    public void shownAtPositionAndSize() throws Exception {
        WebView view = show(10, 20, 200, 100);
        // Robolectric's WebView keeps no frame, so the margins and the measured size tell where it is.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(100, view.getMeasuredHeight());
        assertEquals(WebSettings.LOAD_NO_CACHE, view.getSettings().getCacheMode());
        assertTrue(view.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void loadsPage() throws Exception {
        WebView view = show(0, 0, 200, 100);
        Web.UpdateWebView(1, "https://127.0.0.1/event.html");
        // Overlay 2 was never shown, so this update must leave the shown view's last loaded page
        // as event.html.
        Web.UpdateWebView(2, "https://127.0.0.1/never-shown.html");
        Native.settle();
        assertEquals("https://127.0.0.1/event.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void popUpLinkHandedToBrowser() throws Exception {
        WebView view = show(0, 0, 200, 100);
        assertHandedOut(view, "https://127.0.0.1/notice?view_popup=true");
        // Any other web page loads in the overlay.
        assertFalse(click(view, "https://127.0.0.1/next.html"));
        assertNull(opened());
    }

    @Test
    public void copyLinkPutsTextOnClipboard() throws Exception {
        WebView view = show(0, 0, 200, 100);
        // The copy link is kept from loading and opens no app. The test expects the clipboard to
        // hold the text before "://copy".
        assertTrue(click(view, "x7k2q9://copy"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("x7k2q9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(opened());
    }

    @Test
    public void appLinkOpened() throws Exception {
        WebView view = show(0, 0, 200, 100);
        assertHandedOut(view, "momagame://event/7");
        // Without a store app, a store link goes to the store's web page; with nothing to open it, nowhere.
        assertTrue(click(view, "market://details?id=app.other"));
        assertNull(opened());
        // Once the store's https page resolves, the same market link goes to that page with the
        // same id, opened with a VIEW intent.
        installAppFor("https://play.google.com/store/apps/details?id=app.other");
        assertTrue(click(view, "market://details?id=app.other"));
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=app.other", opened());
    }

    @Test
    public void closedAndShownAgain() throws Exception {
        WebView view = show(0, 0, 200, 100);
        Web.UpdateWebView(1, "https://127.0.0.1/event.html");
        Web.CloseWebView(1);
        Native.settle();
        // Closing detaches the view rather than dropping it. Showing again returns the same
        // instance, measured at the new height of 60 and still on the page loaded before closing.
        assertNull(view.getParent());
        WebView again = show(5, 5, 50, 60);
        assertSame(view, again);
        assertEquals(60, again.getMeasuredHeight());
        assertEquals("https://127.0.0.1/event.html", shadowOf(again).getLastLoadedUrl());
    }
}
