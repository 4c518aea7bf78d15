/*
 * Drives the game's tweet calls end to end through twitter4j against a local server, which is
 * started before each test and stopped after it. The test first checks that two quick tweets bring
 * up one sign-in screen and post one status. It then completes the PIN step and checks that later
 * tweets, including one after a fresh init, post without another sign-in screen. Statuses reach
 * the server asynchronously, so awaitStatuses polls the server instead of checking once.
 */
package com.zalvovan.N2.Twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zalvovan.momadisney.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nativegame.GameTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import twitter.TwitterServer;

/**
 * The native game's tweets through real twitter4j, pointed at the Twitter stand-in server. The
 * PIN page's script is played here: it reads the page's <code> and calls HTMLOUT.getPinCode.
 */
public class TwitterManagerTest extends GameTest {
    private TwitterServer server;

    @Before
    public void startServer() throws Exception {
        server = new TwitterServer();
        // The server's settings are passed to the game, so its Twitter calls go to this server.
        for (Map.Entry<String, String> setting : server.settings().entrySet()) {
            setting(setting.getKey(), setting.getValue());
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void awaitStatuses(String... texts) throws InterruptedException {
        // Polls at most 100 times, 100 ms apart (about ten seconds), until enough statuses have
        // arrived. It then compares the whole list, so an extra status or a wrong order still
        // fails the test.
        for (int i = 0; i < 100 && server.statuses().size() < texts.length; i++) {
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList(texts), server.statuses());
    }

    @Test
    public void tweetsBeforeAndAfterSigningIn() throws Exception {
        TwitterManager.init("key", "secret");
        // A double tap on share: one sign-in screen, one post.
        TwitterManager.tweets("first");
        TwitterManager.tweets("first");
        Intent started = null;
        // The sign-in screen is started away from the test thread, so its intent is polled within
        // the same ten-second limit.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf(activity).getNextStartedActivity();
        }
        TwitterLuncher luncher = Robolectric.buildActivity(TwitterLuncher.class, started).setup().get();
        WebView web = luncher.findViewById(R.id.TwitterOauthWeb);
        String page;
        // Fetches the page the web view was told to load, so the test can read the PIN the page
        // shows inside its code tag.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher code = Pattern.compile("<code>(.*?)</code>").matcher(page);
        assertTrue(code.find());
        // The page's script does not run here, so the test calls the HTMLOUT bridge itself.
        TwitterLuncher.JavaScriptInterface html = (TwitterLuncher.JavaScriptInterface) shadowOf(web).getJavascriptInterface("HTMLOUT");
        html.getPinCode("0000000");
        html.getPinCode(code.group(1));
        // Once the page's own code has been passed, the sign-in screen must be finishing.
        assertTrue(luncher.isFinishing());
        awaitStatuses("first");

        TwitterManager.tweets("second");
        awaitStatuses("first", "second");
        // The next start finds the stored token pair.
        TwitterManager.init("key", "secret");
        TwitterManager.tweets("third");
        awaitStatuses("first", "second", "third");
        // No sign-in screen was started for any of the later tweets.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
