/*
 * Drives the Terms of Service plug-in through the platform harness and checks what it leaves
 * behind. Each test starts a session, then reaches the plug-in through UIView.show, an
 * app-resuming deep link, TermsOfService.execute with a listener, or ZalvovanS session calls. It
 * then checks the recorded listener events, the page the dialog loaded, the activity started in
 * reply, and the per-player values TosDataManager keeps. The helpers read the current player and
 * game token from the SessionImpl singleton, so they only make sense after session(...) has run.
 * Test-server pages such as the buy-limit selection change what the plug-in later reads.
 */
package com.zalvovan.uiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvovan.N2.ZalvovanS.NMUIView;
import com.zalvovan.N2.ZalvovanS.ZalvovanS;
import com.zalvovan.Session;
import com.zalvovan.UIView;
import com.zalvovan.core.ActivityManager;
import com.zalvovan.core.SessionImpl;
import com.zalvovan.uiview.tos.TosDataManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import nativegame.Native;
import nativegame.PlatformViewTest;

import org.junit.Test;

/**
 * The Terms of Service plug-in as the platform runs it: its locations, deep links, execute and
 * listener, and session callbacks.
 */
public class TermsOfServiceTest extends PlatformViewTest {
    /**
     * TosDataManager keys its stored values by this application context plus the player id.
     */
    private static Context context() {
        return ActivityManager.getInstance().getApplicationContext();
    }

    /**
     * This is read fresh on every call, so after resetSession and a new session it returns the new
     * current player rather than an earlier one.
     */
    private static String playerId() {
        return SessionImpl.getInstance().getPlayerID();
    }

    private void show(int location) throws Exception {
        // Clearing first means each assertion sees only the events of this show call; for example,
        // the second show in the Korea test expects just "closed".
        events.clear();
        UIView.show(location, listener);
        Native.settle();
    }

    /** A deep link that resumes the app. */
    private void deepLink(String uri) throws Exception {
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("momadisney://zalvovan" + uri))).resume();
        Native.settle();
    }

    private Uri started() throws Exception {
        // This waits until some activity has been started, then takes it off the shadow's queue
        // and returns its data URI, so a second call would need another start.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getData();
    }

    private void chooseLevelAtServer(int level) throws Exception {
        // This sets the level on the test server with an empty gameCode and the current player's
        // token; it does not set the locally saved level, so later checks show what the plug-in
        // fetched.
        page("/buylimit/select?gameCode=&playerId=" + playerId() + "&gameToken=" + SessionImpl.getInstance().getGameToken() + "&level=" + level, null);
    }

    @Test
    public void locationAgreementAskedOnceInKorea() throws Exception {
        // The locale is set before show, because the location-information page is what this test
        // expects to see.
        Locale.setDefault(Locale.KOREA);
        session(true);
        show(TermsOfService.LOCATION_INFO);
        until(() -> events.contains("opened"));
        assertEquals(server.getUrl() + "/lbs", loaded());
        // The positive button accepts the page; the dialog then reports "opened" followed by
        // "closed".
        click(android.R.id.button1);
        assertEquals(Arrays.asList("opened", "closed"), events);
        // The server flag is saved asynchronously, so the test waits for it before querying the
        // agreement page.
        until(() -> TosDataManager.getServerLBSAgreement(context(), playerId()));
        assertEquals("{\"errorCode\":0}", page("/agreement?gameCode=&playerId=" + playerId() + "&gameToken=" + SessionImpl.getInstance().getGameToken(), null));

        // With the agreement already on record, showing again only reports "closed" and never
        // opens the page.
        show(TermsOfService.LOCATION_INFO);
        assertEquals(Arrays.asList("closed"), events);
    }

    @Test
    public void buyLimitPageSavesTheLevel() throws Exception {
        session(true);
        show(TermsOfService.BUY_LIMIT);
        until(() -> events.contains("opened"));
        assertEquals("/buylimit", Uri.parse(loaded()).getPath());
        // This answer stores level 1 with an expiry later than now.
        pickAgeGroup("Under 16");
        assertEquals(Arrays.asList("opened", "closed"), events);
        assertEquals(1, TosDataManager.getBuyLimitLevel(context(), playerId()));
        assertTrue(TosDataManager.getBuyLimitExpire(context(), playerId()) > System.currentTimeMillis());
    }

    @Test
    public void deepLinkShowsBuyLimitAndAnswersTheCaller() throws Exception {
        session(true);
        // The query carries the location, the caller URI to answer, and a "from" value that must
        // come back unchanged.
        deepLink("/show?location=" + TermsOfService.BUY_LIMIT + "&showResult=caller://result&from=game");
        until(() -> dialog() != null);
        assertEquals("/buylimit", Uri.parse(loaded()).getPath());
        // "16 to 19" yields level 2 and result 1 in the reply URI.
        pickAgeGroup("16 to 19");
        Uri answer = started();
        assertEquals("caller://result", answer.toString().substring(0, 15));
        assertEquals("1", answer.getQueryParameter("result"));
        assertEquals("2", answer.getQueryParameter("level"));
        assertEquals("game", answer.getQueryParameter("from"));
    }

    @Test
    public void deepLinkAsksTheBuyLimitLevel() throws Exception {
        session(true);
        chooseLevelAtServer(2);
        // The level came from the server, where it was set to 2, and is returned on the host URI
        // as level=2.
        deepLink("/buylimit/level?host=caller://level");
        assertEquals("caller://level?level=2", started().toString());
    }

    @Test
    public void deepLinkAsksWhetherBuyLimitShows() throws Exception {
        session(true);
        // No level has been set in this test, and the reply is isShow=true.
        deepLink("/buylimit/isshow?host=caller://isshow");
        assertEquals("caller://isshow?isShow=true", started().toString());
    }

    @Test
    public void executeAnswersTheListenerUntilRemoved() throws Exception {
        final List<String> received = new ArrayList<String>();
        session(true);
        chooseLevelAtServer(1);
        // Registering returns true; the listener records each callback as the action followed by
        // the map.
        assertTrue(TermsOfService.setTermsOfServiceListener((action, map) -> received.add(action + " " + map)));
        // Execute returns 1 at once and answers later through the listener with action 1 and the
        // level fetched from the server, which is 1 here.
        assertEquals(1, TermsOfService.execute(TermsOfService.Action.BUY_LIMIT_LEVEL, null));
        until(() -> !received.isEmpty());
        assertEquals("[1 {buyLimitLevel=1}]", received.toString());
        // An action number the plug-in does not handle returns -999.
        assertEquals(-999, TermsOfService.execute(7, null));
        // Removing succeeds once and then returns false when no listener is left.
        assertTrue(TermsOfService.removeTermsOfServiceListener());
        assertFalse(TermsOfService.removeTermsOfServiceListener());
    }

    @Test
    public void signInLogsANewVersionOnceAndRegistersTheLocationAgreement() throws Exception {
        session(true);
        // The agreement is stored only locally before sign-in; sign-in must push it, after which
        // the server flag reads true.
        TosDataManager.setLocalLBSAgreement(context(), playerId());
        ZalvovanS.signIn(3);
        Native.settle();
        until(() -> TosDataManager.getServerLBSAgreement(context(), playerId()));
        // The server writes its game log to a folder named by a system property; splitting on
        // NEW_VERSION gives one more piece than there are occurrences, so 2 pieces mean exactly
        // one entry.
        String log = new String(Files.readAllBytes(new File(System.getProperty("zalvovan.server.dir"), "gamelog.jsonl").toPath()));
        assertEquals(1, log.split("NEW_VERSION").length - 1);
        assertTrue(log.contains("\"version\":\"" + TermsOfService.VERSION + "\""));
    }

    @Test
    public void channelLoadReloadsCoppaAndBuyLimitFromTheServer() throws Exception {
        // This setting points the Facebook connection at a file naming user fb-7, so both players
        // below connect to the same account.
        setting("facebook.data", file("facebook.json", "{\"user\":{\"id\":\"fb-7\",\"name\":\"Ann\"}}").getPath());
        session(true);
        ZalvovanS.connectToChannel(3, 1);
        Native.settle();
        // The COPPA answer and the buy-limit level are changed only on the server while the first
        // player holds the account.
        page("/coppa/parent?gameCode=&playerId=" + playerId() + "&agree=false", null);
        chooseLevelAtServer(2);
        String holder = playerId();
        // A second player on the device connects the same Facebook account and loads its holder.
        ZalvovanS.resetSession(4);
        session(true);
        ZalvovanS.connectToChannel(5, 1);
        Native.settle();
        // Choosing to load the existing connection switches the session to the account's holder,
        // which the next line confirms.
        ZalvovanS.selectChannelConnectOption(6, Session.ChannelConnectOptionType.LoadChannelConnection.getValue());
        Native.settle();
        assertEquals(holder, playerId());
        // Both values are reloaded into local storage under the holder's id, coppa status 5 and
        // level 2, and arrive asynchronously.
        until(() -> TosDataManager.getCoppaStatus(context(), holder) == 5 && TosDataManager.getBuyLimitLevel(context(), holder) == 2);
    }

    @Test
    public void failsWithoutActivity() throws Exception {
        session(true);
        // With no activity set, the show call cannot open anything; 0x10006 appears in the result
        // as 65542.
        ActivityManager.getInstance().setActivity(null);
        NMUIView.showZalvovanUIView(0x10006, 0);
        Native.settle();
        assertEquals("[65542, 65537, , , {\"state\":2,\"type\":0}]", result());
    }

    @Test
    public void needsAGameToken() throws Exception {
        Locale.setDefault(Locale.KOREA);
        // With session(false), every entry point fails: each show reports only "failed", and
        // execute returns -1 instead of 1.
        session(false);
        show(TermsOfService.BUY_LIMIT);
        assertEquals(Arrays.asList("failed"), events);
        show(TermsOfService.LOCATION_INFO);
        assertEquals(Arrays.asList("failed"), events);
        assertEquals(-1, TermsOfService.execute(TermsOfService.Action.BUY_LIMIT_LEVEL, null));
    }

    @Test
    public void failsOnServerErrors() throws Exception {
        Locale.setDefault(Locale.KOREA);
        session(true);
        // A stale token makes the server reject the request, and a stopped server fails the same
        // way; both end with only "failed".
        SessionImpl.getInstance().getPlayer().gameToken = "stale";
        show(TermsOfService.LOCATION_INFO);
        until(() -> events.equals(Arrays.asList("failed")));
        server.stop();
        show(TermsOfService.LOCATION_INFO);
        until(() -> events.equals(Arrays.asList("failed")));
    }

    @Test
    public void badJsonFallsBackToTheSavedLevel() throws Exception {
        final List<String> received = new ArrayList<String>();
        // buyLimitUrl is redirected to the server's "/terms?" page, whose reply is not the
        // expected JSON, so the plug-in must fall back to the level saved below with an expiry one
        // minute ahead.
        session(true, "buyLimitUrl", server.getUrl() + "/terms?");
        TosDataManager.setBuyLimitLevel(context(), playerId(), 2);
        TosDataManager.setBuyLimitExpire(context(), playerId(), System.currentTimeMillis() + 60000);
        TermsOfService.setTermsOfServiceListener((action, map) -> received.add(action + " " + map));
        TermsOfService.execute(TermsOfService.Action.BUY_LIMIT_LEVEL, null);
        until(() -> !received.isEmpty());
        assertEquals("[1 {buyLimitLevel=2}]", received.toString());
        TermsOfService.removeTermsOfServiceListener();
    }
}
