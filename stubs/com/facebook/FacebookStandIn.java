/*
 * Stand-in for Facebook (a sign-in service that can't be had): the state that the stand-in SDK
 * classes answer from. By default nobody is signed in (nor cached), nobody signs in on the sign-in
 * screen (LoginActivity) and the Facebook app is not installed; only a test's own calls sign a user
 * in, name the user who signs in on the screen (with permissions and friends) or install the app.
 * Posts to the feed and app requests are kept.
 */
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookStandIn {

    private static String sUserId = null;
    private static String sUserName = null;
    private static List<String> sPermissions = new ArrayList<String>();
    private static Object[] sScreenUser = null; // id, name, permissions of who signs in on the screen
    private static final Map<String, String> sFriends = new LinkedHashMap<String, String>();
    private static final Map<String, String> sPictures = new LinkedHashMap<String, String>();
    private static final List<Bundle> sFeed = new ArrayList<Bundle>();
    private static final List<Bundle> sRequests = new ArrayList<Bundle>();
    private static boolean sAppInstalled = false;

    /** Only for a test: the user signed in, with these permissions. */
    public static synchronized void signIn(String userId, String userName, String... permissions) {
        sUserId = userId;
        sUserName = userName;
        sPermissions = new ArrayList<String>(Arrays.asList(permissions));
    }

    /** Only for a test: the user who signs in on the sign-in screen, with these permissions. */
    public static synchronized void letSignIn(String userId, String userName, String... permissions) {
        sScreenUser = new Object[] { userId, userName, permissions };
    }

    /** The sign-in screen's part: the user a test named signs in; false (cancelled) when none. */
    static synchronized boolean signInOnScreen() {
        if (sScreenUser == null) {
            return false;
        }
        signIn((String) sScreenUser[0], (String) sScreenUser[1], (String[]) sScreenUser[2]);
        return true;
    }

    /** Only for a test: a friend of the signed-in user, with the URL of his picture. */
    public static synchronized void addFriend(String userId, String userName, String picture) {
        sFriends.put(userId, userName);
        sPictures.put(userId, picture);
    }

    /** Only for a test: whether the Facebook app (its share dialog) is on the device. */
    public static synchronized void setAppInstalled(boolean installed) {
        sAppInstalled = installed;
    }

    /** Back to nobody signed in, nothing kept. */
    public static synchronized void reset() {
        sUserId = null;
        sUserName = null;
        sPermissions = new ArrayList<String>();
        sScreenUser = null;
        sFriends.clear();
        sPictures.clear();
        sFeed.clear();
        sRequests.clear();
        sAppInstalled = false;
        Session.setActiveSession(null);
    }

    /** The posts made to the feed, oldest first. */
    public static synchronized List<Bundle> feed() {
        return new ArrayList<Bundle>(sFeed);
    }

    /** The app requests sent, oldest first. */
    public static synchronized List<Bundle> requests() {
        return new ArrayList<Bundle>(sRequests);
    }

    public static synchronized boolean isSignedIn() {
        return sUserId != null;
    }

    public static synchronized boolean isAppInstalled() {
        return sAppInstalled;
    }

    public static synchronized Map<String, String> friends() {
        return new LinkedHashMap<String, String>(sFriends);
    }

    public static synchronized String picture(String userId) {
        return sPictures.get(userId);
    }

    static synchronized List<String> permissions() {
        return new ArrayList<String>(sPermissions);
    }

    public static synchronized String accessToken() {
        return sUserId == null ? null : "stand-in-token-" + sUserId;
    }

    /** A post to the signed-in user's feed; its id. */
    public static synchronized String post(Bundle fields) {
        sFeed.add(new Bundle(fields));
        return sUserId + "_" + sFeed.size();
    }

    /** An app request to friends; its request id. */
    public static synchronized String request(Bundle fields) {
        sRequests.add(new Bundle(fields));
        return "request_" + sRequests.size();
    }

    /** The Graph API as the signed-in user sees it; throws when the call can't be answered. */
    public static synchronized JSONObject graph(String path, HttpMethod method, Bundle params) throws JSONException {
        if (sUserId == null) {
            throw new FacebookException("not signed in");
        }
        if (path.equals("me") && method == HttpMethod.GET) {
            return new JSONObject().put("id", sUserId).put("name", sUserName);
        }
        if (path.equals("me/friends") && method == HttpMethod.GET) {
            JSONArray data = new JSONArray();
            for (Map.Entry<String, String> friend : sFriends.entrySet()) {
                data.put(new JSONObject().put("id", friend.getKey()).put("name", friend.getValue()));
            }
            return new JSONObject().put("data", data);
        }
        if (path.equals("me/feed") && method == HttpMethod.POST) {
            return new JSONObject().put("id", post(params));
        }
        // Only GET me, GET me/friends and POST me/feed are answered; every other call throws.
        throw new FacebookException("unknown graph call " + method + " " + path);
    }

    private FacebookStandIn() {
    }
}
