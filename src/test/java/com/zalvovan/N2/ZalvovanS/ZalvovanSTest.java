/*
 * Exercises the platform calls the native game makes through ZalvovanS, NMConfig and Gateway, and
 * reads each reply from Native by its request state. The second value of a reply is its code and
 * the fifth is a JSON text; code and json read these two. signIn creates a session, signs in, and
 * returns the new player ID. The tests cover sign-in, profile and world, linking and unlinking
 * channels, link conflicts, OTP copying and its failure limit, settings and language, game logs,
 * and calls made without a session or with a bad option.
 */
package com.zalvovan.N2.ZalvovanS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvovan.Configuration;
import com.zalvovan.Session;
import com.zalvovan.core.PlatformServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import kr.co.seltetro.utils.Gateway;

import nativegame.GameTest;
import nativegame.Native;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class ZalvovanSTest extends GameTest {
    /**
     * The channel numbers the game passes for Facebook and Google+.
     */
    private static final int FACEBOOK = 1;
    private static final int GOOGLEPLUS = 5;

    /**
     * The reply code for the request with this state; in these tests 0 means success.
     */
    private int code(int state) {
        return (Integer) Native.result(state)[1];
    }

    private JSONObject json(int state) throws Exception {
        return new JSONObject((String) Native.result(state)[4]);
    }

    /**
     * createSession and signIn are settled together. Both must succeed, and the returned playerID
     * comes from the sign-in reply.
     */
    private String signIn() throws Exception {
        ZalvovanS.createSession(100);
        ZalvovanS.signIn(101);
        Native.settle();
        assertEquals(0, code(100));
        assertEquals(0, code(101));
        return json(101).getString("playerID");
    }

    /**
     * The Facebook and Google accounts that channel calls will find. Their IDs are checked later
     * in the profile and in the conflict holder.
     */
    private void channelAccounts() throws Exception {
        setting("facebook.data", file("facebook.json", "{\"user\":{\"id\":\"fb-7\",\"name\":\"Ann\"}}").getPath());
        setting("gms.account", file("google.json", "{\"id\":\"g-9\",\"displayName\":\"Ann\"}").getPath());
    }

    @Test
    public void signInProfileWorldAndReset() throws Exception {
        String playerID = signIn();
        JSONObject signedIn = json(101);
        // A player ID has 32 characters, and CHANNEL_FACEBOOK is empty before any link.
        assertEquals(32, playerID.length());
        assertFalse(signedIn.getString("gameToken").isEmpty());
        assertEquals("", signedIn.getString("CHANNEL_FACEBOOK"));

        ZalvovanS.setWorld(1, "3");
        ZalvovanS.requestMyProfile(2);
        Native.settle();
        // setWorld takes a string, and its reply gives the world as a number. The profile returns
        // the same world as the string "3".
        assertEquals(3, json(1).getInt("world"));
        JSONObject profile = json(2);
        assertEquals(playerID, profile.getString("playerID"));
        assertEquals(signedIn.getString("gameToken"), profile.getString("token"));
        assertEquals("3", profile.getString("world"));
        assertEquals("false", profile.getString("loginFacebook"));

        // resetSession drops the player, so the next signIn creates a different one.
        ZalvovanS.resetSession(3);
        ZalvovanS.signIn(4);
        Native.settle();
        assertEquals(0, code(3));
        assertNotEquals(playerID, json(4).getString("playerID"));
    }

    @Test
    public void connectAndDisconnectChannels() throws Exception {
        channelAccounts();
        signIn();
        // json(1) reads the latest reply under state 1, so it follows each channel as it is
        // connected: first Facebook's ID, then Google's.
        ZalvovanS.setChannelSignIn(1);
        ZalvovanS.connectToChannel(2, FACEBOOK);
        Native.settle();
        assertEquals(0, code(2));
        assertEquals(FACEBOOK, json(1).getInt("channel"));
        assertEquals("fb-7", json(1).getString("channelID"));

        ZalvovanS.connectToChannel(3, GOOGLEPLUS);
        ZalvovanS.requestMyProfile(4);
        Native.settle();
        assertEquals(0, code(3));
        assertEquals("g-9", json(1).getString("channelID"));
        // Connecting Google leaves the Facebook link in place, and the profile shows both.
        assertEquals("true", json(4).getString("loginFacebook"));
        assertEquals("g-9", json(4).getString("googleplusID"));

        ZalvovanS.disconnectFromChannel(5, FACEBOOK);
        // Disconnecting the same channel a second time fails.
        ZalvovanS.disconnectFromChannel(6, FACEBOOK);
        ZalvovanS.requestMyProfile(7);
        Native.settle();
        assertEquals(0, code(5));
        assertNotEquals(0, code(6));
        assertEquals("", json(7).getString("facebookID"));
    }

    @Test
    public void conflictOptionsLoadTheOtherPlayerOrMoveTheLink() throws Exception {
        channelAccounts();
        // Each channel is tried with every option in turn. holder follows whoever owns the link
        // after each choice, so the next conflict is against that player.
        for (int channel : new int[] { FACEBOOK, GOOGLEPLUS }) {
            String channelName = NMConvert.EChannel.getChannel(channel);
            String account = channel == FACEBOOK ? "fb-7" : "g-9";
            ZalvovanS.resetSession(1);
            String holder = signIn();
            ZalvovanS.connectToChannel(2, channel);
            for (Session.ChannelConnectOptionType choice : Session.ChannelConnectOptionType.values()) {
                ZalvovanS.resetSession(3);
                String other = signIn();
                ZalvovanS.connectToChannel(4, channel);
                Native.settle();
                // Connecting an account another player already holds gives the conflict code, the
                // holder's ID, and two options.
                assertEquals(327682, code(4));
                assertEquals(holder, json(4).getString("loadPlayerID"));
                assertEquals(2, json(4).getJSONObject("connectOptions").length());

                ZalvovanS.selectChannelConnectOption(5, choice.getValue());
                ZalvovanS.requestMyProfile(6);
                Native.settle();
                // LoadChannelConnection switches the session to the holder; any other option moves
                // the link to the new player. The server's holder must match in both cases.
                String owner = choice == Session.ChannelConnectOptionType.LoadChannelConnection ? holder : other;
                assertEquals(0, code(5));
                assertEquals(channel, json(5).getInt("channel"));
                assertEquals(owner, json(6).getString("playerID"));
                assertEquals(owner, PlatformServer.holder(channelName, account).playerID);
                holder = owner;
            }
        }
    }

    @Test
    public void otpIssueLookUpAndCopy() throws Exception {
        String issuer = signIn();
        ZalvovanS.issueOTP(1);
        Native.settle();
        String otp = json(1).getString("OTP");
        // An OTP has 12 characters, and a new player starts with no copy history.
        assertEquals(12, otp.length());
        assertEquals(0, json(1).getInt("historyCount"));

        ZalvovanS.resetSession(2);
        signIn();
        ZalvovanS.requestOTPInfo(3, otp);
        // Copying with the OTP turns this session into the issuer, as the profile shows. Issuing
        // again then reports one copy in the history.
        ZalvovanS.copyPlayerIDWithOTP(4, otp);
        ZalvovanS.requestMyProfile(5);
        ZalvovanS.issueOTP(6);
        Native.settle();
        assertEquals(issuer, json(3).getString("playerID"));
        assertEquals(0, code(4));
        assertEquals(otp, json(4).getString("OTP"));
        assertEquals(issuer, json(5).getString("playerID"));
        assertEquals(1, json(6).getInt("historyCount"));
    }

    @Test
    public void wrongOtpCountsFailuresUntilRetryTime() throws Exception {
        signIn();
        // Each wrong code counts as a failure: the first gives failCount 1 and no retry time, and
        // the OTP_MAX_FAIL-th sets a retry time.
        for (int i = 1; i <= PlatformServer.OTP_MAX_FAIL; i++) {
            ZalvovanS.requestOTPInfo(i, "WRONGCODE");
        }
        Native.settle();
        assertNotEquals(0, code(1));
        assertEquals(1, json(1).getInt("failCount"));
        assertEquals("", json(1).getString("retryDatetime"));
        assertFalse(json(PlatformServer.OTP_MAX_FAIL).getString("retryDatetime").isEmpty());

        ZalvovanS.issueOTP(10);
        Native.settle();
        // After those failures, a copy with a newly issued OTP also fails.
        ZalvovanS.copyPlayerIDWithOTP(11, json(10).getString("OTP"));
        Native.settle();
        assertNotEquals(0, code(11));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void settingsAreKeptAndRead() throws Exception {
        NMConfig.setGameCode("moma");
        // The second call, with another case and false, changes neither the stored zone nor the
        // log flag set by the first call.
        NMConfig.setZone("real", true);
        NMConfig.setZone("REAL", false);
        NMConfig.setLanguage("ko-kr");
        Native.settle();
        assertEquals("moma", NMConfig.getGameCode());
        assertEquals("real", NMConfig.getZone());
        assertTrue(Configuration.getUseLog());
        // The language stays NONE until sign-in, and with the ko-rKR locale it then becomes
        // KOREAN.
        assertEquals(Configuration.Language.NONE, Configuration.getLanguage());

        signIn();
        assertEquals(Configuration.Language.KOREAN, Configuration.getLanguage());
        NMConfig.setLanguage("ja-jp");
        // An unknown code leaves the language at the last known one, here JAPANESE.
        NMConfig.setLanguage("xx-xx");
        Native.settle();
        assertEquals(Configuration.Language.JAPANESE, Configuration.getLanguage());
    }

    @Test
    public void gameLogReachesThePlatform() throws Exception {
        File log = new File(PlatformServer.dir(), "gamelog.jsonl");
        Gateway.JZalvovanSendLog(1, 2, "moma", "ch", "seq", "{\"a\":1}");
        Native.settle();
        // Before sign-in, the game log file is not written at all.
        assertFalse(log.exists());
        String playerID = signIn();
        // Lines already in the file are skipped, so only the two calls below are compared.
        int before = Files.readAllLines(log.toPath()).size();
        Gateway.JZalvovanSendLog(3, 4, "moma", "ch", "seq-1", "{\"stage\":7,\"name\":\"x\",\"cells\":[2,5],\"pos\":{\"cell\":17}}");
        // A description that is not JSON is sent as an empty object.
        Gateway.JZalvovanSendLog(5, 6, "moma", "ch", "seq-2", "not json");
        Native.settle();
        List<String> lines = Files.readAllLines(log.toPath()).subList(before, before + 2);
        JSONObject sent = new JSONObject(lines.get(0));
        assertEquals(3, sent.getInt("logID"));
        assertEquals(4, sent.getInt("logDetailID"));
        assertEquals("seq-1", sent.getString("pcSeq"));
        assertEquals(playerID, sent.getString("playerID"));
        assertEquals(7, sent.getJSONObject("logDes").getInt("stage"));
        assertEquals("x", sent.getJSONObject("logDes").getString("name"));
        assertEquals(5, sent.getJSONObject("logDes").getJSONArray("cells").getInt(1));
        assertEquals(17, sent.getJSONObject("logDes").getJSONObject("pos").getInt("cell"));
        assertEquals(0, new JSONObject(lines.get(1)).getJSONObject("logDes").length());
    }

    @Test
    public void callsWithoutSessionOrOptionFail() throws Exception {
        // Without createSession, each of these five calls fails with NMResult.ERROR_CODE. After
        // sign-in, an unknown option number also fails.
        ZalvovanS.signIn(1);
        ZalvovanS.requestMyProfile(2);
        ZalvovanS.issueOTP(3);
        ZalvovanS.connectToChannel(4, FACEBOOK);
        ZalvovanS.selectChannelConnectOption(5, 1);
        Native.settle();
        for (int state = 1; state <= 5; state++) {
            assertEquals(NMResult.ERROR_CODE, code(state));
        }
        signIn();
        ZalvovanS.selectChannelConnectOption(6, 99);
        Native.settle();
        assertEquals(NMResult.ERROR_CODE, code(6));
    }
}
