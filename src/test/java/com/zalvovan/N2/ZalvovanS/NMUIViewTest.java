/*
 * Opens each platform view from the native side, then checks the page it loads and the results it
 * reports back. event builds the result expected for a state, an event and a location. Notice,
 * promotion, coupon, customer support and review share assertPage, which checks the page path, the
 * mapped location and the playerId, then dismisses the view. Terms of service and COPPA go through
 * their dialogs and pages, including the stored agreement, the child and parent steps, and the
 * cases where COPPA does not apply.
 */
package com.zalvovan.N2.ZalvovanS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.EditText;

import com.zalvovan.core.SessionImpl;

import java.util.Arrays;

import nativegame.Native;
import nativegame.PlatformViewTest;

import org.junit.Test;

/**
 * The platform's views as the native game opens them, with the events it gets back.
 */
public class NMUIViewTest extends PlatformViewTest {
    /**
     * The state values the native game passes for the terms view and for the COPPA view.
     */
    private static final int TERMS = 0x10006;
    private static final int COPPA = 0x10007;

    /**
     * Only event 2 carries a nonzero code; the JSON holds the event as state and the location as
     * type. For example, event(0x10001, 0, 1) gives "[65537, 0, , , {"state":0,"type":1}]".
     */
    private static String event(int state, int event, int type) {
        return "[" + state + ", " + (event == 2 ? 65537 : 0) + ", , , {\"state\":" + event + ",\"type\":" + type + "}]";
    }

    /**
     * The COPPA close result has its own spacing, type 0, and the coppa value passed in.
     */
    private static String coppaClosed(int coppa) {
        return "[" + COPPA + ", 0, , , { \"state\" : 1, \"type\" : 0, \"coppa\" : " + coppa + " }]";
    }

    private static void show(int state, int location) throws Exception {
        NMUIView.showZalvovanUIView(state, location);
        Native.settle();
    }

    /** The view opens the page of the platform's constant for the view's location, and closes. */
    private void assertPage(int state, int location, String page, int viewLocation) throws Exception {
        // Signs in first, so the page's playerId can be compared with the session's.
        session(true);
        show(state, location);
        assertEquals(event(state, 0, location), result());
        Uri uri = Uri.parse(loaded());
        assertEquals("/" + page, uri.getPath());
        // The page gets the platform's view location, not the game's location; for example, the
        // coupon's location 0 becomes 0x10.
        assertEquals(String.valueOf(viewLocation), uri.getQueryParameter("location"));
        assertEquals(SessionImpl.getInstance().getPlayerID(), uri.getQueryParameter("playerId"));
        // Dismissing the dialog must report event 1 for the same state and location.
        dialog().dismiss();
        Native.settle();
        assertEquals(event(state, 1, location), result());
    }

    @Test
    public void noticeInLobbyAndInGame() throws Exception {
        assertPage(0x10001, 1, "notice", 1);
        assertPage(0x10001, 2, "notice", 2);
    }

    @Test
    public void promotionKeepsItsLocationRewardsAndFailsOnAnUnknownOne() throws Exception {
        assertPage(0x10002, 0x40, "promotion", 0x40);
        show(0x10002, 0x41);
        answer("zalvovan://reward");
        assertEquals(event(0x10002, 3, 0x41), result());
        // An unknown location, 5, reports event 2 together with its error code.
        show(0x10002, 5);
        assertEquals(event(0x10002, 2, 5), result());
    }

    @Test
    public void coupon() throws Exception {
        assertPage(0x10003, 0, "coupon", 0x10);
    }

    @Test
    public void customerSupportPage() throws Exception {
        assertPage(0x10004, 1, "customerSupport", 0x21);
    }

    @Test
    public void gameReview() throws Exception {
        assertPage(0x10005, 0, "gameReview", 0x30);
    }

    @Test
    public void termsOfServiceAgreedOnceThenClosesAtOnce() throws Exception {
        session(true);
        show(TERMS, 0);
        assertEquals(event(TERMS, 0, 0), result());
        assertEquals(server.getUrl() + "/terms", loaded());
        // button1 agrees to the terms and moves on to the privacy page. The second agreement
        // closes the view with event 1.
        click(android.R.id.button1);
        assertEquals(server.getUrl() + "/privacy", loaded());
        click(android.R.id.button1);
        assertEquals(event(TERMS, 1, 0), result());

        Native.clear();
        // Once the terms are agreed, opening the view again gives exactly one result, the closed
        // event.
        show(TERMS, 0);
        assertEquals(Arrays.asList("NMResult.nativeResult" + event(TERMS, 1, 0)), Native.calls("NMResult.nativeResult"));
    }

    @Test
    public void termsOfServiceCanceled() throws Exception {
        session(true);
        show(TERMS, 0);
        // button2 refuses the terms. The refusal is not kept, so the next open reports event 0
        // again.
        click(android.R.id.button2);
        assertEquals(event(TERMS, 2, 0), result());
        show(TERMS, 0);
        assertEquals(event(TERMS, 0, 0), result());
    }

    private void age(String age) throws Exception {
        session(true);
        show(COPPA, 0);
        assertEquals(event(COPPA, 0, 0), result());
        ((EditText) dialog().findViewById(android.R.id.edit)).setText(age);
        // The age typed into the dialog's field is confirmed with button1.
        click(android.R.id.button1);
    }

    @Test
    public void coppaAdult() throws Exception {
        // 13 closes the view at once with coppa 2.
        age("13");
        assertEquals(coppaClosed(2), result());
    }

    /** A child gives a parent's e-mail on the page; the page's answer that closes it. */
    private String child() throws Exception {
        // 12 is below the coppaAge of 13 passed to the page, so the COPPA page opens.
        age("12");
        Uri uri = Uri.parse(loaded());
        assertEquals("/coppa", uri.getPath());
        assertEquals("13", uri.getQueryParameter("coppaAge"));
        // Reads the page's form action, posts a parent e-mail to it, and returns the link in the
        // reply that closes the view.
        String form = find(page(loaded(), null), "action=\"([^\"]*)\"");
        return find(page(form, "email=parent%40example.com"), "href=\"([^\"]*)\"");
    }

    @Test
    public void coppaChildWithParentEmail() throws Exception {
        String close = child();
        answer("tos://reward");
        assertEquals(event(COPPA, 3, 0), result());
        answer(close);
        assertEquals(coppaClosed(4), result());
        // The session, the sign-in, and the COPPA view opened once, rewarded and closed.
        assertEquals(5, Native.calls("NMResult.nativeResult").size());
    }

    @Test
    public void coppaParentRefused() throws Exception {
        answer(child());
        String playerId = SessionImpl.getInstance().getPlayerID();
        // The parent refuses through the parent page. The next COPPA open takes the age, closes
        // with coppa 5, and starts an activity for the canceled page.
        page("/coppa/parent?gameCode=&playerId=" + playerId + "&agree=false", null);
        NMUIView.showZalvovanUIView(COPPA, 0);
        // Polls until the open event arrives, instead of settling once.
        until(() -> event(COPPA, 0, 0).equals(result()));
        click(android.R.id.button1);
        assertEquals(coppaClosed(5), result());
        assertEquals(server.getUrl() + "/coppa/canceled?gameCode=&playerId=" + playerId,
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void coppaDisabled() throws Exception {
        // With useCoppa set to false, the view closes at once with coppa 2.
        session(true, "useCoppa", "false");
        show(COPPA, 0);
        assertEquals(coppaClosed(2), result());
    }

    @Test
    public void coppaNotInATargetCountry() throws Exception {
        // With coppaCountries naming only KR, the view closes at once with coppa 2.
        session(true, "coppaCountries", "{\"KR\":14}");
        show(COPPA, 0);
        assertEquals(coppaClosed(2), result());
    }
}
