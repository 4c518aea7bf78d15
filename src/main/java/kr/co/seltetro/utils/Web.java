/*
 * Embeds WebViews in the main activity, each kept under an integer id with its own full-screen
 * LinearLayout container, and routes their link clicks. Init must run first, because both maps
 * stay null until then and every other method reads them. ShowWebView creates or reuses the id's
 * layout and view, places the view, and installs the handlers. UpdateWebView then loads a URL into
 * that view, and CloseWebView detaches it while leaving it in the map for a later ShowWebView. The
 * view work runs inside runnables passed to Gateway.UiThread.
 */
package kr.co.seltetro.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.HashMap;

import kr.co.seltetro.f3render.F3PlatformUtil;

public class Web {
	private static HashMap<Integer, LinearLayout> mWebLayout = null;
	private static HashMap<Integer, WebView> mWebView = null;

	public static void Init() {
		mWebLayout = new HashMap<Integer, LinearLayout>();
		mWebView = new HashMap<Integer, WebView>();
	}

	/**
	 * Returning false lets the WebView load the page itself, and true means the link was handled
	 * here. Plain http/https pages stay inside the view unless they carry the view_popup=true
	 * marker, which sends them out through UrlLink. Other schemes are either a copy request or are
	 * handed to UrlLink.
	 */
	public static boolean ShouldOverrideUrlLoadingHandler(WebView view, String url) {
		if (url.startsWith("http:") || url.startsWith("https:")) {
			if (url.matches(".*view_popup=true.*")) {
				UrlLink(url);
				return true;
			}

			return false;
		}

		if (url.contains("://copy"))
		{
			String[] parts = url.split(":");
			try
			{
				F3PlatformUtil.setClipboardString(parts[0]);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			UrlLink(url);
		}
		return true;
	}

	public static void ShowWebView(final int id, final int x, final int y, final int width, final int height) {
		Gateway.UiThread(new Runnable() {
			@SuppressLint("SetJavaScriptEnabled") @Override
			public void run() {
				LinearLayout webLayout = null;
				if (mWebLayout.containsKey(id)) {
					webLayout = mWebLayout.get(id);
				} else {
					webLayout = new LinearLayout(Gateway.GetMainActivity());
					Gateway.GetMainActivity().addContentView(webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					mWebLayout.put(id, webLayout);
				}

				WebView webView = null;
				// Reusing the map entry keeps the page state of a view that CloseWebView removed
				// from its layout.
				if (mWebView.containsKey(id)) {
					webView = mWebView.get(id);
				} else {
					webView = new WebView(Gateway.GetMainActivity());
					webView.setBackgroundColor(Color.TRANSPARENT);
					webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					webView.getSettings().setJavaScriptEnabled(true);
					webView.getSettings().setUseWideViewPort(true);
					mWebView.put(id, webView);
				}
				webLayout.addView(webView);

				// The cast works only after addView, since the LinearLayout gives the child
				// LinearLayout.LayoutParams; margins then act as x/y offsets inside the
				// full-screen container.
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) webView
						.getLayoutParams();
				linearParams.leftMargin = x;
				linearParams.topMargin = y;
				linearParams.width = width;
				linearParams.height = height;
				webView.setLayoutParams(linearParams);

				// The WebResourceRequest overload exists only from API 24, so older devices get
				// the String overload; both call the same handler.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					webView.setWebViewClient(new WebViewClient() {
						@TargetApi(Build.VERSION_CODES.N)
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
							return ShouldOverrideUrlLoadingHandler(view, request.getUrl().toString());

						}
					});
				} else {
					webView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							return ShouldOverrideUrlLoadingHandler(view, url);
						}
					});
				}
				webView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						// Focus is requested on touch so the page can take keyboard input;
						// returning false still lets the WebView handle the touch.
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_UP:
								if (!view.hasFocus()) {
									view.requestFocus();
								}
								break;
						}
						return false;
					}
				});
				webView.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean result = false;
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							// Back is handed to the GL surface view so the game handles it rather
							// than the page's history.
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								Gateway.GetGLSurfaceView().requestFocus();
								result = Gateway.GetGLSurfaceView().onKeyDown(keyCode, event);
							}
						}
						return result;
					}
				});
			}
		});
	}

	public static void UpdateWebView(final int id, final String url) {
		Gateway.UiThread(new Runnable() {
			@Override
			public void run() {
				if (mWebView.containsKey(id)) {
					mWebView.get(id).loadUrl(url);
				}
			}
		});
	}

	public static void CloseWebView(final int id) {
		Gateway.UiThread(new Runnable() {
			@Override
			public void run() {
				if (mWebView.containsKey(id) && mWebLayout.containsKey(id)) {
					mWebLayout.get(id).removeView(mWebView.get(id));
				}
			}
		});
	}

	public static void UrlLink(final String url) {
		// The activity is read on the calling thread, so a null activity simply skips the launch
		// inside the runnable.
		final Activity activity = Gateway.GetMainActivity();

		Gateway.UiThread(new Runnable() {
			@Override
			public void run() {
				if (activity == null) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try {
					// Checking resolveActivity first avoids starting an intent no installed app
					// can open; any ActivityNotFoundException that still occurs is swallowed.
					if (intent.resolveActivity(activity.getPackageManager()) != null) {
						activity.startActivity(intent);
					}else if(url.startsWith("market://")){
						// no market app available: fall back to the Play Store web address
						String mUrl = url.replaceFirst("market://", "https://play.google.com/store/apps/");
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri.parse(mUrl));
						if (marketIntent.resolveActivity(activity.getPackageManager()) != null) {
							activity.startActivity(marketIntent);
						}
					}
				} catch (ActivityNotFoundException e) {
				}
			}
		});
	}
}
