/*
 * Stand-in for the platform's server (part of the maker's platform, not this project), kept on
 * this machine: players with their game tokens, worlds and channel links, OTPs and the OTP input
 * restrictions per device, and the game log. The state lives as JSON in the folder that the
 * setting zalvovan.server.dir names (default: zalvovan-server in the temp folder); the game log is
 * one JSON object a line in gamelog.jsonl there.
 */
package com.zalvovan.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvovan.Result;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class PlatformServer {
    public static final int OTP_MAX_FAIL = 5;
    public static final long OTP_LOCK_MILLIS = 10 * 60 * 1000L;
    public static final long OTP_LIFETIME_MILLIS = 30 * 60 * 1000L;
    private static final String OTP_CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static class Player {
        public String playerID;
        public String gameToken = "";
        public String joinedCountry = "";
        public String region = "";
        public String world = "";
        public String deviceKey = "";
        /** Channel name to the channel's account ID. */
        public Map<String, String> channels = new HashMap<String, String>();
        /** Copies made with this player's OTPs: who copied and when. */
        public List<String[]> otpHistory = new ArrayList<String[]>();
        /** Push setting (notice, game, nightNotice) to ON or OFF; one not set is NONE. */
        public Map<String, String> allowPush = new HashMap<String, String>();
    }

    public static class Otp {
        public String playerID;
        public long expireAt;
    }

    public static class Restriction {
        public int failCount;
        public long retryAt;
    }

    public static class State {
        public Map<String, Player> players = new HashMap<String, Player>();
        public Map<String, Otp> otps = new HashMap<String, Otp>();
        /** Device key to its OTP input restriction. */
        public Map<String, Restriction> restrictions = new HashMap<String, Restriction>();
    }

    public static File dir() {
        String dir = System.getProperty("zalvovan.server.dir");
        File folder = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "zalvovan-server");
        folder.mkdirs();
        return folder;
    }

    public static synchronized State load() {
        File file = new File(dir(), "state.json");
        if (!file.exists()) {
            return new State();
        }
        try {
            return GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), State.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void save(State state) {
        try {
            Files.write(new File(dir(), "state.json").toPath(), GSON.toJson(state).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs a player in from a device: a new player when the ID is unknown, a new token each time. */
    public static synchronized Player signIn(String playerID, String deviceKey, String country) {
        State state = load();
        Player player = playerID == null ? null : state.players.get(playerID);
        if (player == null) {
            player = new Player();
            player.playerID = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            player.joinedCountry = country;
            player.region = "KR".equals(country) ? "KOREA" : "GLOBAL";
            state.players.put(player.playerID, player);
        }
        player.gameToken = UUID.randomUUID().toString();
        player.deviceKey = deviceKey;
        save(state);
        return player;
    }

    public static synchronized Player player(String playerID) {
        return playerID == null ? null : load().players.get(playerID);
    }

    public static synchronized void setWorld(String playerID, String world) {
        State state = load();
        state.players.get(playerID).world = world;
        save(state);
    }

    /** The player that holds the channel account, or null. */
    public static synchronized Player holder(String channel, String channelID) {
        for (Player player : load().players.values()) {
            if (channelID.equals(player.channels.get(channel))) {
                return player;
            }
        }
        return null;
    }

    /** Links the account to the player, taking it from any player that held it. */
    public static synchronized void link(String playerID, String channel, String channelID) {
        State state = load();
        for (Player player : state.players.values()) {
            if (channelID.equals(player.channels.get(channel))) {
                player.channels.remove(channel);
            }
        }
        state.players.get(playerID).channels.put(channel, channelID);
        save(state);
    }

    public static synchronized boolean unlink(String playerID, String channel) {
        State state = load();
        boolean removed = state.players.get(playerID).channels.remove(channel) != null;
        save(state);
        return removed;
    }

    public static synchronized String issueOTP(String playerID, int length) {
        State state = load();
        StringBuilder code = new StringBuilder();
        do {
            code.setLength(0);
            for (int i = 0; i < length; i++) {
                code.append(OTP_CHARACTERS.charAt(RANDOM.nextInt(OTP_CHARACTERS.length())));
            }
        } while (state.otps.containsKey(code.toString()));
        Otp otp = new Otp();
        otp.playerID = playerID;
        otp.expireAt = System.currentTimeMillis() + OTP_LIFETIME_MILLIS;
        state.otps.put(code.toString(), otp);
        save(state);
        return code.toString();
    }

    /**
     * Checks a code entered on a device. Answers the OTP's player, or null with the failure
     * counted; while the device is locked out nothing is checked.
     */
    public static synchronized Result checkOTP(String code, String deviceKey, Player[] owner) {
        State state = load();
        Restriction restriction = restriction(state, deviceKey);
        long now = System.currentTimeMillis();
        if (restriction.retryAt > now) {
            return new Result(Result.OTP_INPUT_RESTRICTED, "OTP input is restricted until the retry time");
        }
        Otp otp = code == null ? null : state.otps.get(code);
        if (otp == null || otp.expireAt < now) {
            restriction.failCount++;
            if (restriction.failCount >= OTP_MAX_FAIL) {
                restriction.retryAt = now + OTP_LOCK_MILLIS;
            }
            save(state);
            return new Result(Result.INVALID_OTP, "Invalid OTP");
        }
        restriction.failCount = 0;
        restriction.retryAt = 0;
        save(state);
        owner[0] = state.players.get(otp.playerID);
        return Result.success();
    }

    /** Uses up the code: the device now plays the code's player, and the copy goes in its history. */
    public static synchronized void useOTP(String code, String deviceKey) {
        State state = load();
        Otp otp = state.otps.remove(code);
        Player player = state.players.get(otp.playerID);
        player.deviceKey = deviceKey;
        player.otpHistory.add(new String[] { deviceKey, dateTime(System.currentTimeMillis()) });
        save(state);
    }

    public static synchronized Restriction restriction(String deviceKey) {
        return restriction(load(), deviceKey);
    }

    private static Restriction restriction(State state, String deviceKey) {
        Restriction restriction = state.restrictions.get(deviceKey);
        if (restriction == null) {
            restriction = new Restriction();
            state.restrictions.put(deviceKey, restriction);
        }
        return restriction;
    }

    public static synchronized void appendGameLog(Map<String, Object> log) {
        try (Writer writer = new FileWriter(new File(dir(), "gamelog.jsonl"), true)) {
            writer.write(new JSONObject(log) + "\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String dateTime(long millis) {
        return millis <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
