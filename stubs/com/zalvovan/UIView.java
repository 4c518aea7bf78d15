/*
 * Stand-in for the platform SDK's view host (part of the maker's platform SDK, not this project).
 * It shows its own views (notice, promotion, coupon, customer support, game review: the page that
 * the platform's constant names, with the game, the player and the location; a page that gives a
 * reward opens zalvovan://reward), loads the view plug-ins that the app carries, gives each its
 * range of locations, and shows a location with the plug-in that owns it.
 */
package com.zalvovan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvovan.core.ActivityManager;
import com.zalvovan.core.ConfigurationImpl;
import com.zalvovan.core.SessionImpl;
import com.zalvovan.plugin.IUIView;
import com.zalvovan.uiview.Coupon;
import com.zalvovan.uiview.CustomerSupport;
import com.zalvovan.uiview.GameReview;
import com.zalvovan.uiview.Notice;

import java.util.ArrayList;
import java.util.List;

public class UIView {
    public interface UIViewListener {
        void onOpened();
        void onClosed();
        void onFailed();
        void onRewarded();
    }

    /** The plug-ins the platform knows, each found in the app by its class name. */
    private static final String[] PLUGIN_CLASSES = { "com.zalvovan.uiview.TermsOfService" };
    /** The first location given to plug-ins, and how many each gets. */
    private static final int PLUGIN_LOCATION_START = 0x100;
    private static final int PLUGIN_LOCATION_COUNT = 0x10;
    /** The promotions' locations: from here up to the plug-ins' locations. */
    private static final int PROMOTION_LOCATION_START = 0x40;

    private static List<IUIView> plugins = null;
    private static final List<Integer> pluginStarts = new ArrayList<Integer>();

    public static synchronized List<IUIView> getPlugins() {
        if (plugins == null) {
            plugins = new ArrayList<IUIView>();
            for (String className : PLUGIN_CLASSES) {
                try {
                    IUIView plugin = (IUIView) Class.forName(className).getMethod("getInstance").invoke(null);
                    int start = PLUGIN_LOCATION_START + plugins.size() * PLUGIN_LOCATION_COUNT;
                    plugin.setLocation(start, PLUGIN_LOCATION_COUNT);
                    plugins.add(plugin);
                    pluginStarts.add(start);
                } catch (ReflectiveOperationException e) {
                    // The app does not carry this plug-in.
                }
            }
        }
        return plugins;
    }

    /** The constant that holds the page of the platform's own view at the location, or null. */
    private static String pageKey(int location) {
        if (location == Notice.INTRO || location == Notice.INGAME) {
            return "noticeURL";
        } else if (location == Coupon.COUPON) {
            return "couponURL";
        } else if (location >= CustomerSupport.HOME && location < CustomerSupport.HOME + CustomerSupport.PAGES) {
            return "customerSupportURL";
        } else if (location == GameReview.GAME_REVIEW) {
            return "gameReviewURL";
        } else if (location >= PROMOTION_LOCATION_START && location < PLUGIN_LOCATION_START) {
            return "promotionURL";
        }
        return null;
    }

    /** The page in a web view with a close button: opened when shown, closed when it goes. */
    private static void showPage(String key, int location, final UIViewListener listener) {
        Activity activity = ActivityManager.getInstance().getActivity();
        String url = SessionImpl.getInstance().getUrl(key);
        if (activity == null || url == null) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!"zalvovan://reward".equals(url)) {
                    return false;
                }
                if (listener != null) {
                    listener.onRewarded();
                }
                return true;
            }
        });
        webView.loadUrl(Uri.parse(url).buildUpon()
                .appendQueryParameter("gameCode", ConfigurationImpl.getInstance().getGameCode())
                .appendQueryParameter("playerId", SessionImpl.getInstance().getPlayerID())
                .appendQueryParameter("location", String.valueOf(location)).toString());
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(webView).setPositiveButton(android.R.string.ok, null).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onOpened();
        }
    }

    public static void show(int location, UIViewListener listener) {
        String key = pageKey(location);
        if (key != null) {
            showPage(key, location, listener);
            return;
        }
        List<IUIView> all = getPlugins();
        for (int i = 0; i < all.size(); i++) {
            int start = pluginStarts.get(i);
            if (location >= start && location < start + PLUGIN_LOCATION_COUNT) {
                all.get(i).show(location, listener);
                return;
            }
        }
        if (listener != null) {
            listener.onFailed();
        }
    }
}
