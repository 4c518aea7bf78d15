/*
 * Stand-in for the Facebook SDK's Graph API response (Facebook's graph service, not this
 * project): the answered object, or the error object the Graph API answers with.
 */
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;
    private final JSONObject error;

    GraphResponse(JSONObject object, JSONObject error) {
        this.object = object;
        this.error = error;
    }

    static GraphResponse error(int code, String message) {
        try {
            return new GraphResponse(null, new JSONObject().put("code", code).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    JSONObject getJSONObject() {
        return object;
    }

    /** The Graph API's error object ({"code", "message"}), or null on success. */
    public JSONObject getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + object + ", error: " + error + "}";
    }
}
