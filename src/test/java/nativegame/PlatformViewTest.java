package nativegame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalvovan.N2.ZalvovanS.ZalvovanS;
import com.zalvovan.UIView;
import com.zalvovan.core.RegulationsServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/**
 * The platform's views and the Terms of Service plug-in, with the regulations server on a free port
 * and the platform's constants pointing at it. Tests play the pages' part over HTTP, as the web
 * view would, and hand the page's tos: answer to the dialog.
 */
public abstract class PlatformViewTest extends GameTest {
    protected RegulationsServer server;
    /** What the views told the listener. */
    protected final List<String> events = new ArrayList<String>();
    protected final UIView.UIViewListener listener = new UIView.UIViewListener() {
        @Override public void onOpened() { events.add("opened"); }
        @Override public void onClosed() { events.add("closed"); }
        @Override public void onFailed() { events.add("failed"); }
        @Override public void onRewarded() { events.add("rewarded"); }
    };

    @Before
    public void startServer() throws Exception {
        server = RegulationsServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
        Locale.setDefault(Locale.US);
    }

    /** Creates the session with the platform's constants (defaults, then the given name-value pairs), and signs in. */
    protected void session(boolean signIn, String... constants) throws Exception {
        String url = server.getUrl();
        JSONObject json = new JSONObject().put("agreementUrl", url).put("coppaUrl", url).put("buyLimitUrl", url)
                .put("useCoppa", "true").put("coppaCountries", "{\"US\":13}").put("useBuyLimit", "true").put("buyLimitCountries", "US")
                .put("termsOfServiceURL", url + "/terms").put("privacyPolicyURL", url + "/privacy").put("termsOfLBSURL", url + "/lbs");
        for (String view : new String[] { "notice", "promotion", "coupon", "customerSupport", "gameReview" }) {
            json.put(view + "URL", "https://platform.example/" + view);
        }
        for (int i = 0; i < constants.length; i += 2) {
            json.put(constants[i], constants[i + 1]);
        }
        setting("zalvovan.constants", file("constants.json", json.toString()).getPath());
        ZalvovanS.createSession(1);
        if (signIn) {
            ZalvovanS.signIn(2);
        }
        Native.settle();
    }

    protected static String result() {
        return Native.last("NMResult.nativeResult");
    }

    /** Settles until the condition holds, while the requests to the server run. */
    protected static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Native.settle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static WebView webView() {
        return find(dialog().getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page that the latest dialog loaded. */
    protected static String loaded() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    protected static void click(int id) throws Exception {
        dialog().findViewById(id).performClick();
        Native.settle();
    }

    /** The page's answer, as the web view hands it on. */
    protected static void answer(String link) throws Exception {
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), link);
        Native.settle();
    }

    /** The page at the URL (posted the form body, if any), as the web view gets it. */
    protected String page(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.startsWith("/") ? server.getUrl() + url : url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    protected static String find(String html, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(html);
        assertTrue(html, matcher.find());
        return matcher.group(1);
    }

    /** The buy-limit page of the latest dialog: the player picks the age group, the page answers. */
    protected void pickAgeGroup(String label) throws Exception {
        String pick = find(page(loaded(), null), "href=\"([^\"]*)\">" + label);
        answer(find(page(pick, null), "href=\"([^\"]*)\""));
    }
}
