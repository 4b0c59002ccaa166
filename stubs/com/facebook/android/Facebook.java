/*
 * Stand-in for the Facebook SDK's older com.facebook.android API (a sign-in service), answering
 * from com.facebook.FacebookStandIn. authorize starts the sign-in screen (com.facebook.LoginActivity)
 * for a result; what it gives back (through authorizeCallback) is the token of the user who signed
 * in there, or nothing (cancelled). A dialog completes only for a valid session; the friend query
 * lists the signed-in user's friends.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookStandIn;
import com.facebook.LoginActivity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

    public interface DialogListener {
        public void onComplete(Bundle values);

        public void onFacebookError(FacebookError e);

        public void onError(DialogError e);

        public void onCancel();
    }

    private String mAccessToken = null;
    private long mAccessExpires = 0;
    private int mAuthRequestCode;
    private DialogListener mAuthListener;

    /**
     * appId is ignored; the SDK throws IllegalArgumentException for a null one.
     */
    public Facebook(String appId) {
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessExpires(long time) {
        mAccessExpires = time;
    }

    public long getAccessExpires() {
        return mAccessExpires;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
    }

    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        mAuthRequestCode = activityCode;
        mAuthListener = listener;
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), activityCode);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        DialogListener listener = mAuthListener;
        if (requestCode != mAuthRequestCode || listener == null) {
            return;
        }
        mAuthListener = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("access_token") == null) {
            listener.onCancel();
            return;
        }
        mAccessToken = data.getStringExtra("access_token");
        mAccessExpires = System.currentTimeMillis() + Long.parseLong(data.getStringExtra("expires_in")) * 1000;
        listener.onComplete(data.getExtras());
    }

    public String logout(Context context) {
        mAccessToken = null;
        mAccessExpires = 0;
        return "true";
    }

    /** Only the app request dialog: sent to the chosen friends by the signed-in user. */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        if (!isSessionValid() || !mAccessToken.equals(FacebookStandIn.accessToken()) || !"apprequests".equals(action)) {
            listener.onCancel();
            return;
        }
        Bundle values = new Bundle();
        values.putString("request", FacebookStandIn.request(parameters));
        String[] to = parameters.getString("to", "").split(",");
        for (int i = 0; i < to.length; i++) {
            values.putString("to[" + i + "]", to[i]);
        }
        listener.onComplete(values);
    }

    /** The friend query (fql.query) of the signed-in user: uid, name, first_name, pic_small. */
    public String request(String graphPath, Bundle parameters, String httpMethod) {
        try {
            if (!isSessionValid() || !mAccessToken.equals(FacebookStandIn.accessToken())) {
                return new JSONObject().put("error_code", 190).put("error_msg", "invalid access token").toString();
            }
            JSONArray friends = new JSONArray();
            for (Map.Entry<String, String> friend : FacebookStandIn.friends().entrySet()) {
                friends.put(new JSONObject().put("uid", Long.parseLong(friend.getKey())).put("name", friend.getValue())
                        .put("first_name", friend.getValue().split(" ")[0]).put("pic_small", FacebookStandIn.picture(friend.getKey())));
            }
            return friends.toString();
        } catch (JSONException e) {
            return "[]";
        }
    }
}
