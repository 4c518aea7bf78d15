/*
 * Holds static Twitter state for the app, and init must run first because the other methods use
 * twitter and mActivity. tweets posts on a background thread when signed in. Otherwise it keeps
 * the text, and signIn fetches a request token and opens TwitterLuncher. The PIN from that screen
 * reaches setAccessToken, which exchanges it, saves the token pair, reruns init and posts any kept
 * text.
 */
package com.zalvovan.N2.Twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import kr.co.seltetro.utils.Gateway;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterManager {
	public final static String tag = "Twitter";
	
	static final String TWITTER_ACCESS_TOKEN = "AccessToken";
	static final String TWITTER_ACCESS_TOKEN_SECRET = "AccessTokenSecret";
	
	/**
	 * Set only when init finds a stored token pair; tweets checks it to choose between posting and
	 * signing in.
	 */
	static boolean bLogin = false;
	static boolean bReal = true;
	// Set while a sign-in thread fetches the request token and opens the sign-in screen.
	static volatile boolean bSigningIn = false;
	static Activity mActivity = null;
	
	static Twitter twitter = null; 
	static RequestToken requestToken = null;
	static AccessToken accessToken = null;
	
	static String strConsumerKey = null;
	static String strConsumerSecret = null;
	/**
	 * Text asked for before sign-in; it is posted and cleared once setAccessToken succeeds.
	 */
	static String strText = null;
	
    public static void init(String consumerKey, String consumerSecret) {
    	bReal = Gateway.NativeCheckReal();
    	mActivity = Gateway.GetMainActivity();
    	
    	ConfigurationBuilder cb = new ConfigurationBuilder();
        cb.setDebugEnabled(!bReal)
        .setOAuthConsumerKey(consumerKey)
        .setOAuthConsumerSecret(consumerSecret);
        
        String token = getAppPreferences(TWITTER_ACCESS_TOKEN);
        String tokenSecret = getAppPreferences(TWITTER_ACCESS_TOKEN_SECRET);
        // Missing preferences come back as an empty string, so the empty checks are what detect an
        // absent token.
        if (token != null && !token.isEmpty() && tokenSecret != null && !tokenSecret.isEmpty()) {
        	bLogin = true;
        	// The consumer values are kept only while a sign-in may still need them to rebuild the
        	// client.
        	strConsumerKey = null;
        	strConsumerSecret = null;
	        accessToken = new AccessToken(token, tokenSecret);
	        cb.setOAuthAccessToken(token);
	        cb.setOAuthAccessTokenSecret(tokenSecret);
        } else {
            strConsumerKey = consumerKey;
            strConsumerSecret = consumerSecret;
    	}
        
        TwitterFactory tf = new TwitterFactory(cb.build());
        twitter = tf.getInstance();
	}
    
    public static void tweets(final String text) {
    	if (!bLogin) {
    		strText = text;
    		signIn();
    	}
    	else {
    		new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Status status = twitter.updateStatus(text);
						if (!bReal) Log.d(tag, "Successfully updated the status to [" + status.getText() + "].");
					} catch (TwitterException te) {
						Log.d(tag, "Failed updated");
						te.printStackTrace();
					}
				}
    		}).start();
    	}
    }
    
     static void signIn() {
    	// Does nothing when an access token is already held, or while another sign-in is starting.
    	if (accessToken == null && !bSigningIn) {
    		bSigningIn = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// An existing request token is reused, so a repeated attempt opens the
						// page without fetching another.
						if (requestToken == null) {
							requestToken = twitter.getOAuthRequestToken();
						}
						mActivity.startActivity(new Intent(mActivity, TwitterLuncher.class));
					} catch (TwitterException ex) {
						ex.printStackTrace();
					} finally {
						bSigningIn = false;
					}
				}
			}).start();
    	}
    }
    
    static void setAccessToken(String pinCode) {
        try {
    		if (!bReal) Log.d(tag, "PinCode received");
    		accessToken = twitter.getOAuthAccessToken(requestToken, pinCode);
			setAppPreferences(TWITTER_ACCESS_TOKEN, accessToken.getToken());
			setAppPreferences(TWITTER_ACCESS_TOKEN_SECRET, accessToken.getTokenSecret());
			// Reruns init with the kept consumer values, which now finds the saved pair, sets
			// bLogin and clears those values, so the following tweets call posts instead of
			// signing in again.
			init(strConsumerKey, strConsumerSecret);
			if (!bReal) Log.d(tag, "SignIn Success");
				
			if (strText != null && !strText.isEmpty()) {
				tweets(strText);
				// tweets has already captured the text for its thread, so clearing it here only
				// prevents a second post.
				strText = null;
			}
        } catch (TwitterException e) {
        	accessToken = null;
            e.printStackTrace();
        }
    }
    
    static RequestToken getRequestToken() {
    	return requestToken;
    }
    
    static void setAppPreferences(String name, String value) {
    	SharedPreferences pref = mActivity.getSharedPreferences(tag, Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putString(name, value);
		prefEditor.commit();
	}
	
    static String getAppPreferences(String name) {
		return mActivity.getSharedPreferences(tag, Activity.MODE_PRIVATE).getString(name, "");
	}
}
