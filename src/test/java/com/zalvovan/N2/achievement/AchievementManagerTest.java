/*
 * Tests the native-facing achievement and leaderboard calls against games clients that record into
 * static maps keyed by account id, as the expected strings such as {g1={a1=3}} show. Each test
 * first calls with no account set and checks that nothing reaches a client, then writes an account
 * file and checks the started screen or the recorded steps, unlocks and scores. Native.settle runs
 * queued work before each assertion, and Native.calls reports the callbacks made into the game,
 * such as Disconnect and Reconnect.
 */
package com.zalvovan.N2.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import java.lang.reflect.Field;
import java.util.Map;

import nativegame.GameTest;
import nativegame.Native;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class AchievementManagerTest extends GameTest {
    @Before
    public void clearGamesService() throws Exception {
        // The maps are static, so entries recorded by an earlier test would otherwise reach the
        // emptiness and toString checks of a later one.
        kept(AchievementsClient.class, "steps").clear();
        kept(AchievementsClient.class, "unlocked").clear();
        kept(LeaderboardsClient.class, "scores").clear();
    }

    /**
     * field.get(null) takes no instance, so this works only for a static field; setAccessible lets
     * it read a field that is not public, and a field that is not a Map fails the cast.
     */
    private static Map<?, ?> kept(Class<?> client, String name) throws Exception {
        Field field = client.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<?, ?>) field.get(null);
    }

    private void signIn() throws Exception {
        // The account file carries the id g1, which the answer helper expects as the accountId
        // extra and the map checks expect as the outer key.
        setting("gms.account", file("account.json", "{\"id\":\"g1\"}").getPath());
    }

    /** The screen opened for a result, answered as its user leaves it. */
    private IntentForResult answer(int requestCode, String action, int resultCode) throws Exception {
        // The first settle lets the queued open call start its screen before the shadow is asked
        // for it; the second lets the result handling, such as a Disconnect call, run before the
        // caller asserts.
        Native.settle();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, screen.requestCode);
        assertEquals(action, screen.intent.getAction());
        assertEquals("g1", screen.intent.getStringExtra("accountId"));
        shadowOf(activity).receiveResult(screen.intent, resultCode, null);
        Native.settle();
        return screen;
    }

    @Test
    public void opensAchievementsAndDisconnectsWhenAskedToReconnect() throws Exception {
        AchievementManager.OpenAchievement();
        Native.settle();
        // With no account file set, the open call starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        signIn();
        AchievementManager.OpenAchievement();
        // Achievements use request code 720000, and answering with result code 10001 leads to
        // exactly one Disconnect call.
        answer(720000, AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, 10001);
        assertEquals(1, Native.calls("AchievementManager.Disconnect").size());
    }

    @Test
    public void updatesStepsBelowTheTotalAndUnlocksAtIt() throws Exception {
        AchievementManager.UpdateAchievement("a1", 3, 10);
        Native.settle();
        assertTrue(kept(AchievementsClient.class, "steps").isEmpty());

        signIn();
        // Three of ten steps stores a1=3 and unlocks nothing, while ten of ten unlocks a2 and
        // stores no steps for it, so the steps map holds only a1.
        AchievementManager.UpdateAchievement("a1", 3, 10);
        AchievementManager.UpdateAchievement("a2", 10, 10);
        Native.settle();
        assertEquals("{g1={a1=3}}", kept(AchievementsClient.class, "steps").toString());
        assertEquals("{g1=[a2]}", kept(AchievementsClient.class, "unlocked").toString());
    }

    @Test
    public void opensALeaderboardAndDisconnectsOnlyWhenAskedToReconnect() throws Exception {
        AchievementManager.OpenLeaderBoard("r1");
        Native.settle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        signIn();
        AchievementManager.OpenLeaderBoard("r1");
        // Leaderboards use request code 720001; a cancelled screen leads to no Disconnect call.
        IntentForResult screen = answer(720001, LeaderboardsClient.ACTION_SHOW_LEADERBOARD, Activity.RESULT_CANCELED);
        assertEquals("r1", screen.intent.getStringExtra("leaderboardId"));
        assertEquals(0, Native.calls("AchievementManager.Disconnect").size());
        AchievementManager.OpenLeaderBoard("r1");
        // Only this second screen, answered with 10001, brings the Disconnect count to one.
        answer(720001, LeaderboardsClient.ACTION_SHOW_LEADERBOARD, 10001);
        assertEquals(1, Native.calls("AchievementManager.Disconnect").size());
    }

    @Test
    public void submitsAScore() throws Exception {
        AchievementManager.SubmitLeaderBoardScore("r1", 500);
        Native.settle();
        assertTrue(kept(LeaderboardsClient.class, "scores").isEmpty());

        signIn();
        AchievementManager.SubmitLeaderBoardScore("r1", 500);
        Native.settle();
        assertEquals("{g1={r1=500}}", kept(LeaderboardsClient.class, "scores").toString());
    }

    /** An unreadable account makes getting a games client throw: only the open calls reconnect. */
    @Test
    public void aThrowingClientReconnectsFromTheOpenCalls() throws Exception {
        // The path names a file in the test's temporary folder that is never created.
        setting("gms.account", temp.getRoot() + "/missing.json");
        AchievementManager.OpenAchievement();
        AchievementManager.OpenLeaderBoard("r1");
        AchievementManager.UpdateAchievement("a1", 3, 10);
        AchievementManager.SubmitLeaderBoardScore("r1", 500);
        Native.settle();
        // After all four calls only two Reconnects are counted, and no screen is left started for
        // a result.
        assertEquals(2, Native.calls("AchievementManager.Reconnect").size());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
