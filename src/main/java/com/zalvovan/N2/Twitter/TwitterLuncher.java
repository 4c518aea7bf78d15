/*
 * Shows the Twitter authorization page in a WebView and, after each page finishes loading, runs
 * script that passes the text of the page's first code element back through a JavaScript bridge. A
 * non-empty value closes this screen and goes to TwitterManager.setAccessToken as the PIN.
 */
package com.zalvovan.N2.Twitter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvovan.momadisney.R;

@SuppressLint("SetJavaScriptEnabled")
public class TwitterLuncher extends Activity {
	private JavaScriptInterface mInterface;
	
	@JavascriptInterface
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_activity);

		WebView mWebView = (WebView) findViewById(R.id.TwitterOauthWeb);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		// The bridge is registered as HTMLOUT before any page loads, so the script injected in
		// onPageFinished can reach getPinCode.
		mInterface = new JavaScriptInterface(this, mWebView);
		mWebView.addJavascriptInterface(mInterface, "HTMLOUT");
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.loadUrl("javascript:window.HTMLOUT.getPinCode(document.getElementsByTagName('code')[0].innerHTML);");
				Log.v(TwitterManager.tag, "On Page Finished URL : " + url.toString());
			}
		});
		// Relies on TwitterManager having fetched a request token before it started this activity.
		mWebView.loadUrl(TwitterManager.getRequestToken().getAuthorizationURL());
    }
    
	class JavaScriptInterface {
		public JavaScriptInterface(Activity activity, WebView webview) {
		}

		@JavascriptInterface
		public void getPinCode(String pinCode) {
			if (pinCode.length() > 0) {
				finish();
				TwitterManager.setAccessToken(pinCode);
			} else {
				Log.v(TwitterManager.tag, "get pin failed...");
			}
		}
	}
}
