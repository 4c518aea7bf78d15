/*
 * Stand-in for the Facebook SDK's Graph API request (Facebook's graph service, not this project).
 * Answers come from the data file that the setting facebook.data names: "me" is its "user",
 * "me/friends" its "friends" ({"id", "name", "picture": url}), each object cut down to the asked
 * "fields" (default id,name; a picture answers as {"data": {"url"}}). An upload to "me/photos"
 * needs publish_actions and stores the image as a PNG named by the new photo's id in the data
 * file's "photos" folder (beside the data file). Callbacks run on the main thread.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each factory wraps its typed callback in a Callback that unpacks the response object; the
 * friends factory passes its "data" array, or null on an error. execute branches on the path
 * without its leading slash, and pick trims each answered object to the "fields" parameter.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bitmap image;
    private final String caption;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Bitmap image, String caption, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.replaceFirst("^/", "");
        this.image = image;
        this.caption = caption;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, null, response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", null, null, response -> callback.onCompleted(
                response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data"), response));
    }

    public static GraphRequest newUploadPhotoRequest(AccessToken accessToken, String graphPath, Bitmap image, String caption, Bundle params, Callback callback) {
        // params is ignored here, while the SDK adds those parameters to the upload request.
        return new GraphRequest(accessToken, graphPath, image, caption, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // The lookup and any upload run at once on the calling thread and only the callback is
        // posted; the SDK's executeAsync does the request in the background.
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }

    private GraphResponse execute() {
        JSONObject data = AccessToken.data();
        if (accessToken == null || data == null) {
            return GraphResponse.error(190, "An active access token must be used");
        }
        try {
            if (graphPath.equals("me")) {
                return new GraphResponse(pick(data.getJSONObject("user")), null);
            } else if (graphPath.equals("me/friends")) {
                JSONArray all = data.optJSONArray("friends");
                JSONArray friends = new JSONArray();
                for (int i = 0; all != null && i < all.length(); i++) {
                    friends.put(pick(all.getJSONObject(i)));
                }
                return new GraphResponse(new JSONObject().put("data", friends), null);
            } else if (graphPath.equals("me/photos") && image != null) {
                return upload(data);
            }
        } catch (JSONException | IOException e) {
            return GraphResponse.error(1, e.toString());
        }
        return GraphResponse.error(100, "Unknown path " + graphPath);
    }

    /** The object with only the fields asked for. */
    private JSONObject pick(JSONObject object) throws JSONException {
        JSONObject picked = new JSONObject();
        String fields = parameters.getString("fields", "id,name");
        for (String field : fields.split(",")) {
            Object value = object.opt(field.trim());
            if (field.trim().equals("picture") && value != null) {
                value = new JSONObject().put("data", new JSONObject().put("url", value));
            }
            picked.putOpt(field.trim(), value);
        }
        return picked;
    }

    private GraphResponse upload(JSONObject data) throws JSONException, IOException {
        if (!accessToken.getPermissions().contains("publish_actions")) {
            return GraphResponse.error(200, "Permissions error: publish_actions is needed");
        }
        File photos = new File(new File(System.getProperty("facebook.data")).getParentFile(), data.optString("photos", "photos"));
        photos.mkdirs();
        String id = accessToken.getUserId() + "_" + (photos.list().length + 1);
        try (FileOutputStream out = new FileOutputStream(new File(photos, id + ".png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new GraphResponse(new JSONObject().put("id", id).put("caption", caption), null);
    }
}
