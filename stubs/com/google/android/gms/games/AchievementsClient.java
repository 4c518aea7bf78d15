/*
 * Stand-in for Google Play games services' achievements (Google's library and service, not this
 * project): keeps each achievement's steps and unlocks per account, and answers the achievements
 * screen as an intent.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    /** Account ID to achievement ID to steps. */
    static final Map<String, Map<String, Integer>> steps = new HashMap<String, Map<String, Integer>>();
    /** Account ID to unlocked achievement IDs. */
    static final Map<String, Set<String>> unlocked = new HashMap<String, Set<String>>();

    private final GoogleSignInAccount account;

    AchievementsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Intent> getAchievementsIntent() {
        return Task.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS).putExtra("accountId", account.getId()));
    }

    public synchronized void unlock(String id) {
        if (!unlocked.containsKey(account.getId())) {
            unlocked.put(account.getId(), new HashSet<String>());
        }
        unlocked.get(account.getId()).add(id);
    }

    public synchronized void setSteps(String id, int numSteps) {
        if (!steps.containsKey(account.getId())) {
            steps.put(account.getId(), new HashMap<String, Integer>());
        }
        Map<String, Integer> accountSteps = steps.get(account.getId());
        // Steps never go down.
        Integer old = accountSteps.get(id);
        accountSteps.put(id, old == null ? numSteps : Math.max(old, numSteps));
    }
}
