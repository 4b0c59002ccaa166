/*
 * Stand-in for the Facebook SDK 3.x (not served as a plain jar; a sign-in service): a Graph API
 * user.
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * Lacks the SDK's getters such as getId and getName.
 */
public interface GraphUser extends GraphObject {

    /** A user made of its Graph API object. */
    final class Of implements GraphUser {
        private final JSONObject mJson;

        public Of(JSONObject json) {
            mJson = json;
        }

        @Override
        public JSONObject getInnerJSONObject() {
            return mJson;
        }
    }
}
