/*
 * Connects native game code to Google Play Games achievements and leaderboards. Each action has
 * two forms. The form without an activity posts to Gateway.UiThread and calls the activity form
 * with Gateway.GetMainActivity(), and the activity form posts again and does the work. Clients
 * come from the last signed-in Google account, and without an activity or account the action is
 * skipped silently. Screens open through startActivityForResult with the request codes below. An
 * exception while opening one makes Reconnect run through Gateway.GLViewThread.
 */
package com.zalvovan.N2.achievement;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import kr.co.seltetro.utils.Gateway;

public class AchievementManager {

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Request Const
    public static final int REQUEST_CODE_ACHIEVEMENTS = 720000;
    public static final int REQUEST_CODE_LEADERBOARDS = 720001;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Native
    public static native void OnResult(int requestCode, int resultCode);
    public static native void Disconnect();
    public static native void Reconnect();

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Achievement
    public static AchievementsClient GetAchievementsClient(Activity activity) {
        // Returns null when activity is null or no Google account has signed in; every caller here
        // treats null as nothing to do.
        AchievementsClient achievement = null;
        if(activity != null) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity.getApplicationContext());
            if(account != null)
                achievement = Games.getAchievementsClient(activity, account);
        }
        return achievement;
    }

    public static void OpenAchievement() {
        Gateway.UiThread(new Runnable() {
            public void run() {
                // The activity overload posts to Gateway.UiThread again, so the screen opens on a
                // later turn of that queue.
                AchievementManager.OpenAchievement(Gateway.GetMainActivity());
            }
        });
    }

    /**
     * A null activity ends this before anything is posted.
     */
    public static void OpenAchievement(final Activity activity) {
        if (activity != null) {
            Gateway.UiThread(new Runnable() {
                public void run() {
                    try {
                        AchievementsClient client = GetAchievementsClient(activity);
                        if (client != null) {
                            // getAchievementsIntent is asynchronous: the intent arrives in the
                            // success listener, and a failure there is only logged, with no
                            // reconnect.
                            Task<Intent> task = client.getAchievementsIntent();
                            if (task != null) {
                                task.addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        activity.startActivityForResult(intent, REQUEST_CODE_ACHIEVEMENTS);
                                    }
                                });
                                task.addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        Log.e("##N2GooglePlay##", e.toString());
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Only exceptions thrown while building the client or requesting the
                        // intent land here, and they trigger Reconnect on the GL view thread.
                        Log.e("##N2GooglePlay##", e.toString());
                        Gateway.GLViewThread(new Runnable() {
                            @Override
                            public void run() {
                                Reconnect();
                            }
                        });
                    }
                }
            });
        }
    }

    public static void UpdateAchievement(final String achievementId, final int currentSteps, final int totalSteps) {
        Gateway.UiThread(new Runnable() {
            public void run() {
                UpdateAchievement(Gateway.GetMainActivity(), achievementId, currentSteps, totalSteps);
            }
        });
    }

    public static void UpdateAchievement(final Activity activity, final String achievementId, final int currentSteps, final int totalSteps) {
        if (activity != null) {
            Gateway.UiThread(new Runnable() {
                public void run() {
                    try {
                        AchievementsClient client = GetAchievementsClient(activity);
                        if (client != null) {
                            // Reaching the total unlocks outright; otherwise the absolute step
                            // count is set. For example, 3 of 10 calls setSteps(id, 3), while 10
                            // of 10 calls unlock(id). totalSteps serves only this comparison, so
                            // with totalSteps 0 any non-negative count unlocks.
                            if (currentSteps >= totalSteps) {
                                client.unlock(achievementId);
                            } else {
                                client.setSteps(achievementId, currentSteps);
                            }
                        }
                    } catch (Exception e) {
                        // Failures are only logged; unlike the open methods, an update never
                        // triggers Reconnect.
                        Log.e("##N2GooglePlay##", e.toString());
                    }
                }
            });
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Ranking
    public static LeaderboardsClient GetLeaderBoardsClient(Activity activity) {
        // Works like GetAchievementsClient: null without an activity or a signed-in account.
        LeaderboardsClient leaderboard = null;
        if(activity != null) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity.getApplicationContext());
            if(account != null)
                leaderboard = Games.getLeaderboardsClient(activity, account);
        }
        return leaderboard;
    }

    public static void OpenLeaderBoard(final String rankingId) {
        Gateway.UiThread(new Runnable() {
            public void run() {
                AchievementManager.OpenLeaderBoard(Gateway.GetMainActivity(), rankingId);
            }
        });
    }

    public static void OpenLeaderBoard(final Activity activity, final String rankingId) {
    	if (activity != null) {
	        Gateway.UiThread(new Runnable() {
	            public void run() {
	            	try {
		                LeaderboardsClient client = GetLeaderBoardsClient(activity);
		                if (client != null) {
		                    // rankingId selects the leaderboard whose screen is requested; the
		                    // success listener opens it under REQUEST_CODE_LEADERBOARDS.
		                    Task<Intent> task = client.getLeaderboardIntent(rankingId);
		                    if (task != null) {
		                    	task.addOnSuccessListener(new OnSuccessListener<Intent>() {
		                    		@Override
		                    		public void onSuccess(Intent intent) {
		                    			activity.startActivityForResult(intent, REQUEST_CODE_LEADERBOARDS);
		                    		}
		                    	});
		                    	task.addOnFailureListener(new OnFailureListener() {
		                    		@Override
		                    		public void onFailure(Exception e) {
		                    			Log.e("##N2GooglePlay##", e.toString());
		                    		}
		                    	});
		                    }
		                }
	            	} catch (Exception e) {
	                    // As in OpenAchievement, only exceptions thrown synchronously reach here
	                    // and lead to Reconnect.
	                    Log.e("##N2GooglePlay##", e.toString());
	                    Gateway.GLViewThread(new Runnable() {
	                        @Override
	                        public void run() {
	                            Reconnect();
	                        }
	                    });
	                }
	            }
	        });
    	}
    }

    /**
     * Uses the same two-step dispatch as the other entry points: it finds the main activity on the
     * UI thread, and the submit is then posted there again.
     */
    public static void SubmitLeaderBoardScore(final String rankingId, final int finalScore) {
        Gateway.UiThread(new Runnable() {
            public void run() {
                AchievementManager.SubmitLeaderBoardScore(Gateway.GetMainActivity(), rankingId, finalScore);
            }
        });
    }

    public static void SubmitLeaderBoardScore(final Activity activity, final String rankingId, final int finalScore) {
    	if (activity != null) {
	        Gateway.UiThread(new Runnable() {
	            public void run() {
	            	try {
		                LeaderboardsClient client = GetLeaderBoardsClient(activity);
		                if (client != null) {
		                	// submitScore returns nothing to listen on, so this method neither
		                	// waits for nor reports the outcome.
		                	client.submitScore(rankingId, finalScore);
		                }
	            	} catch (Exception e) {
	                    Log.e("##N2GooglePlay##", e.toString());
	                }
	            }
	        });
    	}
    }
}
