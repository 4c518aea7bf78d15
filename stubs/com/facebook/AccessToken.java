/*
 * Stand-in for the Facebook SDK's access token (Facebook's sign-in service, not this project).
 * The user signed in on the device and the permissions granted come from the JSON data file that
 * the setting facebook.data names ({"user": {"id", "name", "picture"}, "permissions": [...],
 * "friends": [...], "photos": folder}); without that setting nobody is signed in. A login that
 * grants more permissions writes them back to the file.
 */
package com.facebook;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessToken {
    private final String userId;
    private final Set<String> permissions;

    AccessToken(String userId, Set<String> permissions) {
        this.userId = userId;
        this.permissions = permissions;
    }

    /** The data file's contents, or null without the setting. */
    static JSONObject data() {
        String path = System.getProperty("facebook.data");
        if (path == null) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Unreadable Facebook data file " + path, e);
        }
    }

    public static AccessToken getCurrentAccessToken() {
        JSONObject data = data();
        if (data == null || data.optJSONObject("user") == null) {
            return null;
        }
        Set<String> permissions = new HashSet<String>();
        JSONArray granted = data.optJSONArray("permissions");
        for (int i = 0; granted != null && i < granted.length(); i++) {
            permissions.add(granted.optString(i));
        }
        return new AccessToken(data.optJSONObject("user").optString("id"), permissions);
    }

    /** Adds the permissions to those granted in the data file. */
    public static void grantPermissions(Collection<String> asked) {
        JSONObject data = data();
        Set<String> permissions = new HashSet<String>(getCurrentAccessToken().getPermissions());
        permissions.addAll(asked);
        try {
            data.put("permissions", new JSONArray(permissions));
            Files.write(new File(System.getProperty("facebook.data")).toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
