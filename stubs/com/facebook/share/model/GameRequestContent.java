/*
 * Stand-in for the Facebook SDK's game request content (Facebook's SDK, not this project): the
 * request's parameters as the request screen gets them (title, message, filters, to, action_type,
 * object_id).
 */
package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Each Builder setter writes one key of a bundle that build passes on, and toBundle returns a copy
 * of it; enum setters store the lower-cased name, so APP_NON_USERS becomes app_non_users.
 */
public final class GameRequestContent {
    public enum Filters { APP_NON_USERS }

    public enum ActionType { SEND }

    private final Bundle parameters;

    private GameRequestContent(Bundle parameters) {
        this.parameters = parameters;
    }

    public Bundle toBundle() {
        return new Bundle(parameters);
    }

    public static class Builder {
        private final Bundle parameters = new Bundle();

        public Builder setTitle(String title) {
            parameters.putString("title", title);
            return this;
        }

        public Builder setMessage(String message) {
            parameters.putString("message", message);
            return this;
        }

        public Builder setFilters(Filters filters) {
            parameters.putString("filters", filters.name().toLowerCase());
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            parameters.putStringArrayList("to", new ArrayList<String>(recipients));
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            parameters.putString("action_type", actionType.name().toLowerCase());
            return this;
        }

        public Builder setObjectId(String objectId) {
            parameters.putString("object_id", objectId);
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(parameters);
        }
    }
}
