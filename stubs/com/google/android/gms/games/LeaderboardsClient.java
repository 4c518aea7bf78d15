/*
 * Stand-in for Google Play games services' leaderboards (Google's library and service, not this
 * project): keeps each account's best score per leaderboard, and answers a leaderboard's screen as
 * an intent.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    /** Account ID to leaderboard ID to best score. */
    static final Map<String, Map<String, Long>> scores = new HashMap<String, Map<String, Long>>();

    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Task.forResult(new Intent(ACTION_SHOW_LEADERBOARD)
                .putExtra("accountId", account.getId()).putExtra("leaderboardId", leaderboardId));
    }

    public synchronized void submitScore(String leaderboardId, long score) {
        if (!scores.containsKey(account.getId())) {
            scores.put(account.getId(), new HashMap<String, Long>());
        }
        Map<String, Long> accountScores = scores.get(account.getId());
        Long best = accountScores.get(leaderboardId);
        if (best == null || score > best) {
            accountScores.put(leaderboardId, score);
        }
    }
}
