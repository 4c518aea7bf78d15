/*
 * Checks KochavaManager and MobileAppTrackerManager as the native game calls them. Each tracker
 * writes JSON lines into a file in the folder named by the trackers.dir property, and records()
 * reads that file back. Both trackers hold a static instance, and the setup clears it so each test
 * starts uninitialised. Each tracker initialises once and ignores later inits. Events sent before
 * init leave no record. MAT asks native once whether the user already existed, and that answer is
 * stored in every record.
 */
package kr.co.seltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nativegame.GameTest;
import nativegame.Native;
import nativegame.ShadowMobileAppTrackerManager;

import org.junit.Before;
import org.junit.Test;

/** Kochava and MAT as the native game uses them; each tracker's records are read back. */
public class TrackersTest extends GameTest {
    @Before
    public void noTrackers() throws Exception {
        // setStatic nulls the private static instances so that init really runs again in each
        // test.
        setStatic(KochavaManager.class, "m_KochavaFeature", null);
        setStatic(MobileAppTrackerManager.class, "m_MobileAppTracker", null);
        // This sets what the shadowed native check reports for an existing user.
        ShadowMobileAppTrackerManager.preExistingUser = false;
    }

    @Test
    public void kochavaInitsOnceWithAnAppId() throws Exception {
        // This event is sent before init, and the record below shows that it left no line.
        KochavaManager.setEvent("uuid-1", "early", "1");
        Native.settle();
        assertFalse(KochavaManager.init(activity, ""));
        assertTrue(KochavaManager.init(activity, "ko-app"));
        // A second init still returns true, but the first app id stays and no second init line is
        // written.
        assertTrue(KochavaManager.init(activity, "other"));
        assertEquals("{\"appId\":\"ko-app\",\"kind\":\"init\",\"name\":\"appId\",\"value\":\"ko-app\"}\n", records("kochava.jsonl"));
    }

    @Test
    public void kochavaEventCarriesTheUser() throws Exception {
        KochavaManager.init(activity, "ko-app");
        KochavaManager.setEvent("uuid-1", "level_up", "5");
        Native.settle();
        // The event's value is itself a JSON object holding user_id and value, stored as an
        // escaped string.
        assertTrue(records("kochava.jsonl").endsWith("{\"appId\":\"ko-app\",\"kind\":\"event\",\"name\":\"level_up\","
                + "\"value\":\"{\\\"user_id\\\":\\\"uuid-1\\\",\\\"value\\\":\\\"5\\\"}\"}\n"));
    }

    @Test
    public void kochavaGetsTheDeepLinkOfANewIntent() throws Exception {
        KochavaManager.init(activity, "ko-app");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("momadisney://run?stage=3")));
        Native.settle();
        // The new intent's URI is recorded with its slashes escaped as \/.
        assertTrue(records("kochava.jsonl").endsWith("{\"appId\":\"ko-app\",\"kind\":\"deepLink\",\"name\":\"uri\",\"value\":\"momadisney:\\/\\/run?stage=3\"}\n"));
    }

    @Test
    public void matInitsOnceAskingNativeForAnExistingUser() throws Exception {
        MobileAppTrackerManager.onGeneralEvent("early");
        assertTrue(MobileAppTrackerManager.init(activity, "adv-1", "key-1"));
        assertTrue(MobileAppTrackerManager.init(activity, "adv-2", "key-2"));
        // The existing-user question reaches native once across both inits.
        assertEquals(1, Native.calls("MobileAppTrackerManager.nativeCheckMatPreExistingUser").size());
        // No record is written: the event came before init, and init itself adds no line.
        assertEquals("", records("tune.jsonl"));
    }

    @Test
    public void matTutorialCompleteCarriesTheUsersIds() throws Exception {
        // Setting this before init makes every later record carry existingUser true.
        ShadowMobileAppTrackerManager.preExistingUser = true;
        MobileAppTrackerManager.init(activity, "adv-1", "key-1");
        MobileAppTrackerManager.onTutorialComplete("uuid-1", "fb-1", "g-1", "gc-1");
        assertEquals("{\"event\":\"tutorial_complete\",\"advertiserId\":\"adv-1\",\"existingUser\":true,\"userId\":\"uuid-1\","
                + "\"facebookUserId\":\"fb-1\",\"googleUserId\":\"g-1\",\"trusteId\":\"gc-1\"}\n", records("tune.jsonl"));
    }

    @Test
    public void matPurchaseTurnsMicrosWithCommasIntoRevenue() throws Exception {
        MobileAppTrackerManager.init(activity, "adv-1", "key-1");
        MobileAppTrackerManager.onPurchase("gem_100", "T-1", "1,200,000", "KRW");
        // "1,200,000" loses its commas and is divided by one million, 1200000 / 1000000 = 1.2,
        // used for both revenue and the unit price of the single item.
        assertEquals("{\"event\":\"Purchase\",\"advertiserId\":\"adv-1\",\"existingUser\":false,\"revenue\":1.2,\"currencyCode\":\"KRW\","
                + "\"advertiserRefId\":\"T-1\",\"items\":[{\"item\":\"gem_100\",\"quantity\":1,\"unitPrice\":1.2}]}\n", records("tune.jsonl"));
    }

    @Test
    public void matGeneralEventIsKept() throws Exception {
        MobileAppTrackerManager.init(activity, "adv-1", "key-1");
        MobileAppTrackerManager.onGeneralEvent("stage_clear");
        assertEquals("{\"event\":\"stage_clear\",\"advertiserId\":\"adv-1\",\"existingUser\":false}\n", records("tune.jsonl"));
    }

    private static String records(String name) throws Exception {
        File file = new File(System.getProperty("trackers.dir"), name);
        // A missing file reads as "", so an empty result can mean either no file or an empty file.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}
