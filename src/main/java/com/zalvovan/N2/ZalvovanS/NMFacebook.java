/*
 * Connects game code to the Facebook SDK for photo posting, the player's own profile, the friend
 * list with each friend's player ID, and game request dialogs. Each public entry takes an int
 * state that is passed back unchanged with the result, mostly through NMResult.onResult as a
 * Gson-built JSON string. Photo posts report through the native nativeFacebookPostImage instead.
 * Work is handed to Gateway.UiThread and finishes in asynchronous SDK callbacks. The two static
 * CallbackManager fields are filled just before a login or dialog starts and are fed only by
 * onActivityResultHandler, so the activity's results have to be passed to it for those flows to
 * finish.
 */
package com.zalvovan.N2.ZalvovanS;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.google.gson.Gson;
import com.zalvovan.Facebook;
import com.zalvovan.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kr.co.seltetro.utils.Gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NMFacebook {
    /**
     * Consulted by onActivityResultHandler only for the AppInvite request code, and cleared after
     * one use.
     */
    public static CallbackManager gAppInviteCallback = null;
    /**
     * Shared by the game request dialog and the publish-permission login. Each flow replaces it
     * with a fresh manager, and only the most recently set one receives the next matching result.
     */
    public static CallbackManager gGameRequestCallback = null;

    public static final String  APP_LINK_URL = "https://fb.me/APP_LINK_ID";
    public static final String PREVIEW_IMAGE_URL = "";

    public static void DEBUG_LOG(String TAG, String MSG) {
        Log.e(TAG, MSG);
    }
    /**
     * Logs only the bundle's keys, one error-level line each with MSG in front; values are not
     * printed.
     */
    public static void DEBUG_BUNDLE(String TAG, String MSG, Bundle data) {
        for (String key : data.keySet()) {
            DEBUG_LOG(TAG, MSG + " ## KEY : " + key);
        }
    }

    /**
     * Decodes the image file and uploads it to the user's photos with message as the caption. If
     * the token already holds publish_actions, the upload starts at once; otherwise a publish
     * login runs first and the upload follows its success. If the file can't be decoded or there
     * is no current token, nothing is uploaded and no result is reported.
     */
    public static void sharetoFacebook(final int state, final String message, final String imagePath){
        Gateway.UiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                bitmap = BitmapFactory.decodeFile(imagePath);

                if(null != bitmap){
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (null != accessToken) {
                        if (!accessToken.getPermissions().contains("publish_actions")) {
                            // Without publish_actions, ask for it and upload once the login result arrives
                            gGameRequestCallback = CallbackManager.Factory.create();
                            LoginManager.getInstance().registerCallback(gGameRequestCallback,
                                    new FacebookCallback<LoginResult>() {

                                        @Override
                                        public void onSuccess(LoginResult loginResult) {
                                            // Decoded again because the outer bitmap variable is
                                            // assigned twice, so it isn't effectively final and
                                            // the anonymous class can't capture it.
                                            Bitmap bitmap = null;
                                            bitmap = BitmapFactory.decodeFile(imagePath);

                                            // Read again so the upload uses the token set by the
                                            // completed login, which carries the new permission.
                                            AccessToken accessToken = AccessToken.getCurrentAccessToken();
                                            GraphRequest request = GraphRequest.newUploadPhotoRequest(accessToken, "/me/photos", bitmap, message, null, new GraphRequest.Callback() {
                                                @Override
                                                public void onCompleted(GraphResponse graphResponse) {
                                                    boolean isSuccess = false;
                                                    if(null != graphResponse && null == graphResponse.getError()){
                                                        isSuccess = true;
                                                    }
                                                    // Success needs a non-null response with no error.
                                                    // The response's string form and its String.length,
                                                    // which counts UTF-16 units rather than bytes, go to
                                                    // native code in either case.
                                                    nativeFacebookPostImage(isSuccess, graphResponse.toString(), graphResponse.toString().length());
                                                }
                                            });

                                            request.executeAsync();
                                        }

                                        @Override
                                        public void onCancel() {
                                            // Cancel and error each send failure with their own
                                            // fixed text instead of a response, so native code can
                                            // tell which outcome ended the login.
                                            String noti = "onCancel [publish_actions]";
                                            nativeFacebookPostImage(false, noti.toString(), noti.toString().length());
                                        }

                                        @Override
                                        public void onError(FacebookException error) {
                                            String noti = "onError [publish_actions]";
                                            nativeFacebookPostImage(false, noti.toString(), noti.toString().length());
                                        }
                                    });
                            // Opens the permission login over the main activity. Its result comes
                            // back as an activity result and reaches the callback above only when
                            // forwarded with the Login request code.
                            LoginManager.getInstance().logInWithPublishPermissions(Gateway.GetMainActivity(), Arrays.asList("publish_actions"));

                        }
                        else{
                            // The token already has publish_actions, so the upload runs at once
                            // with the same success rule and native report as the login path.
                            GraphRequest request = GraphRequest.newUploadPhotoRequest(accessToken, "/me/photos", bitmap, message, null, new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse graphResponse) {
                                    boolean isSuccess = false;
                                    if(null != graphResponse && null == graphResponse.getError()){
                                        isSuccess = true;
                                    }
                                    nativeFacebookPostImage(isSuccess, graphResponse.toString(), graphResponse.toString().length());

                                }
                            });

                            request.executeAsync();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the current user's id, name and picture URL and returns them as FacebookInfo JSON,
     * with code 0 and empty domain and message.
     */
    public static void requestMyProfile(final int state) {
        Gateway.UiThread(new Runnable() {

            @Override
            public void run() {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();

                GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means the Graph call gave no user data, and then no result
                        // is sent for this state.
                        if (object != null){
                            FacebookInfo facebookInfo = new FacebookInfo();

                            // optString yields an empty string when a field is absent, so only a
                            // missing picture path counts as an error.
                            facebookInfo.facebookID = object.optString("id");
                            facebookInfo.name = object.optString("name");
                            try {
                                // Depends on the picture field requested below. If
                                // picture.data.url is absent, the catch reports
                                // NMResult.ERROR_CODE with an empty payload.
                                facebookInfo.url = object.getJSONObject("picture").getJSONObject("data").getString("url");
                                Gson gson = new Gson();
                                String json = gson.toJson(facebookInfo);
                                NMResult.onResult(state, 0, "", "", json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                NMResult.onResult(state, NMResult.ERROR_CODE, "", "", "");
                            }
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Limits the reply to these three fields. picture must stay in the list, or every
                // profile fails at the URL lookup.
                parameters.putString("fields", "picture,name,id");
                graphRequest.setParameters(parameters);
                graphRequest.executeAsync();
            }
        });
    }



    /**
     * Implemented in native code. It receives the outcome of each upload or permission login that
     * reaches a callback, with the message's length passed alongside.
     */
    public static native void	nativeFacebookPostImage(boolean isSuccess, String Message, int MessageSize);











    /**
     * First of two steps: reads the friend list from the Graph API, then hands it to
     * requestFriendsPlayerID, which sends the only result. If the Graph call returns no array, no
     * result is sent.
     */
    public static void  requestFriends(final int state) {
        Gateway.UiThread(new Runnable() {

            @Override
            public void run() {
                DEBUG_LOG("FACEBOOK", "REQUEST_FRIENDS ## INVOKE");

                AccessToken accessToken = AccessToken.getCurrentAccessToken();

                GraphRequest graphRequest = GraphRequest.newMyFriendsRequest(accessToken, new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray objects, GraphResponse response) {
                        if (null != objects){
                            DEBUG_LOG("FACEBOOK", "REQUEST_FRIENDS ## START READ FRIENDS");

                            FriendsInfo friendsInfo = new FriendsInfo();
                            for (int i = 0; i < objects.length(); i++) {
                                try {
                                    JSONObject obj = objects.optJSONObject(i);

                                    FriendInfo friendInfo = new FriendInfo();
                                    // Left empty here and filled by requestFriendsPlayerID from
                                    // the profile lookup.
                                    friendInfo.playerID = "";
                                    friendInfo.facebookID = obj.optString("id");
                                    friendInfo.name = obj.optString("name");
                                    // A friend without picture.data.url throws here and is skipped
                                    // by the catch, and the loop goes on with the next entry.
                                    friendInfo.url = obj.getJSONObject("picture").getJSONObject("data").getString("url");

                                    DEBUG_LOG("FACEBOOK", "REQUEST_FRIENDS ## ADD(" + friendInfo.facebookID + "," + friendInfo.name + ")");

                                    friendsInfo.friends.add(friendInfo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    DEBUG_LOG("FACEBOOK", "REQUEST_FRIENDS ## TRY_CATCH : " + e.toString());
                                }
                            }
                            requestFriendsPlayerID(state, friendsInfo);
                        }
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "picture,name,id");
                // Asks for up to 5000 friends in the single array the callback reads.
                parameters.putString("limit", "5000");
                graphRequest.setParameters(parameters);
                graphRequest.executeAsync();
            }
        });
    }

    /**
     * Maps each friend's Facebook ID to a player ID through Facebook.requestProfiles, then reports
     * the list as FriendsInfo JSON with the lookup's code, domain and message. It is called
     * straight from the Graph callback, without Gateway.UiThread.
     */
    public static void requestFriendsPlayerID(final int state, final FriendsInfo friendsInfo) {
        DEBUG_LOG("FACEBOOK", "REQUEST_FRIENDS_PLAYER_ID ## INVOKE");
        DEBUG_LOG("FACEBOOK", "REQUEST_FRIENDS_PLAYER_ID ## CONVERT CHANNEL ID ## C:" + friendsInfo.friends.size());

        List<String> channelID = new ArrayList<>();
        for (int i = 0; i < friendsInfo.friends.size(); i++) {
            FriendInfo friendInfo = friendsInfo.friends.elementAt(i);

            // Null entries are left out of the lookup list.
            if (null != friendInfo) {
                channelID.add(friendInfo.facebookID);
            }
        }

        Facebook.requestProfiles(channelID, new Facebook.RequestProfilesListener() {

            @Override
            public void onReceived(Result result, Map<String, String> profiles) {
                DEBUG_LOG("FACEBOOK", "REQUEST_FRIENDS_PLAYER_ID ## REQUEST");

                if (result.isSuccess()) {
                    // Drop friends that have no matching player ID
                    for (int i = 0; i < friendsInfo.friends.size(); i++) {
                        FriendInfo friendInfo = friendsInfo.friends.elementAt(i);
                        if (profiles.containsKey(friendInfo.facebookID)) {
                            friendInfo.playerID = profiles.get(friendInfo.facebookID);
                        } else {
                            // After a removal the next friend shifts into index i, so i is stepped
                            // back to check it. For example, with [A, B, C] and B unmatched, B is
                            // removed at i=1, i becomes 0, the loop raises it to 1, and C is
                            // checked there.
                            friendsInfo.friends.remove(i);
                            i--;
                        }
                    }
                }

                // When the lookup fails nothing is filtered: all friends are sent with an empty
                // playerID, together with the failure code.
                Gson gson = new Gson();
                String json = gson.toJson(friendsInfo);

                DEBUG_LOG("FACEBOOK", "REQUEST_FRIENDS_PLAYER_ID ## RECEIVED ## " + json);
                NMResult.onResult(state, result.getCode(), result.getDomain(), result.getMessage(), json);
            }
        });
    }



    /**
     * Forwards a result only to the callback whose request code matches, then clears it, so each
     * callback handles at most one result. The AppInvite check runs first. The publish login's
     * result goes to the game request callback, which holds the login callback then.
     */
    public static void onActivityResultHandler(int requestCode, int resultCode, Intent data) {
        if (null != gAppInviteCallback && CallbackManagerImpl.RequestCodeOffset.AppInvite.toRequestCode() == requestCode) {
            gAppInviteCallback.onActivityResult(requestCode, resultCode, data);
            gAppInviteCallback = null;
        }
        else if (null != gGameRequestCallback && (CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode() == requestCode || CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() == requestCode)) {
            gGameRequestCallback.onActivityResult(requestCode, resultCode, data);
            gGameRequestCallback = null;
        }
    }

    public static void inviteFriends(final int state) {
    }

    /**
     * Builds a request with no fixed recipients. The APP_NON_USERS filter makes the dialog offer
     * only people who don't use the app yet.
     */
    public static void RequestGame(final int state, final String title, final String message){
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle(title)
                .setMessage(message)
                .setFilters(GameRequestContent.Filters.APP_NON_USERS)
                .build();
        OpenGameRequestDialogue(state, content);
    }

    /**
     * Sends a request to the given recipients, with objectId used as the object ID of the SEND action.
     */
    public static void RequestGame(final int state, final List<String> recipient, final String title, final String message, final String objectId) {
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle(title)
                .setMessage(message)
                .setRecipients(recipient)
                .setActionType(GameRequestContent.ActionType.SEND)
                .setObjectId(objectId)
                .build();
        OpenGameRequestDialogue(state, content);
    }

    /**
     * Shows the game request dialog over the main activity. It reports 0 when at least one
     * recipient was chosen, 131073 when none were or the user cancelled, and NMResult.ERROR_CODE
     * on error. Without a main activity, nothing is shown and no result is sent.
     */
    public static void OpenGameRequestDialogue(final int state, final GameRequestContent content){
        Activity mainActivity = Gateway.GetMainActivity();
        if (null != mainActivity) {
            // Replaces any pending manager. The dialog's result reaches this callback only through
            // onActivityResultHandler's GameRequest branch.
            gGameRequestCallback = CallbackManager.Factory.create();
            GameRequestDialog gameRequestDialog = new GameRequestDialog(mainActivity);
            gameRequestDialog.registerCallback(gGameRequestCallback, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    List<String> list = result.getRequestRecipients();

                    // Recipients are only logged; the reported result carries no recipient data.
                    for (int i = 0; i < list.size(); i++) {
                        Log.e("TAG", "NMFacebook " + list.get(i));
                    }

                    if (list.size() > 0) {
                        NMResult.onResult(state, 0, "", "", "");
                    }
                    else {
                        NMResult.onResult(state, 131073, "", "", "");
                    }
                }

                @Override
                public void onCancel() {
                        NMResult.onResult(state, 131073, "", "", "");
                }

                @Override
                public void onError(FacebookException error) {
                        NMResult.onResult(state, NMResult.ERROR_CODE, "", "", "");
                }
            });

            gameRequestDialog.show(content);
        }
    }
}
