/*
 * Stand-in for the Facebook SDK 3.x (not served as a plain jar; a sign-in service): a Graph API
 * object.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

    JSONObject getInnerJSONObject();
}
