/*
 * Stand-in for the platform SDK's session core (part of the maker's platform SDK, not this
 * project): the session's state and the platform's constants. Initializing loads the constants
 * (a JSON object of names to values, URLs among them) from the file that the setting
 * zalvovan.constants names, then runs what waited for it.
 */
package com.zalvovan.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionImpl {
    private static final SessionImpl instance = new SessionImpl();

    private SessionStatus status = SessionStatus.NONE;
    private final Queue<Runnable> queue = new LinkedList<Runnable>();
    private JSONObject constants = new JSONObject();

    /** The signed-in player as the server answered it, or null. */
    private PlatformServer.Player player = null;

    public static SessionImpl getInstance() {
        return instance;
    }

    public SessionStatus getStatus() {
        return status;
    }

    /** Signed in as the player, or back to initialized with null. */
    public void setPlayer(PlatformServer.Player player) {
        this.player = player;
        status = player == null ? SessionStatus.INITIALIZED : SessionStatus.SIGNED;
    }

    public PlatformServer.Player getPlayer() {
        return player;
    }

    public Queue<Runnable> getQueue() {
        return queue;
    }

    public void initialize() {
        status = SessionStatus.INITIALIZING;
        constants = new JSONObject();
        String path = System.getProperty("zalvovan.constants");
        if (path != null) {
            try {
                constants = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        status = SessionStatus.INITIALIZED;
        while (!queue.isEmpty()) {
            queue.poll().run();
        }
    }

    /** The constant's value, or null when the platform has none of that name. */
    public String getUrl(String key) {
        return constants.has(key) ? constants.optString(key) : null;
    }

    public String getPlayerID() { return player == null ? "" : player.playerID; }
    public String getGameToken() { return player == null ? "" : player.gameToken; }
    public String getJoinedCountryCode() { return player == null ? "" : player.joinedCountry; }

    /** The country the device is in. */
    public String getCountryCode() { return Locale.getDefault().getCountry(); }
}
