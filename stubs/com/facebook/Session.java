/*
 * Stand-in for the Facebook SDK 3.x (not served as a plain jar; a sign-in service): see
 * FacebookStandIn. A cached session is open for the user a test signed in; otherwise opening one
 * starts the sign-in screen (LoginActivity) for a result, and the session opens when the screen
 * signs a user in, or ends closed/failed when it is cancelled.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;
    private static Session sActiveSession = null;

    private SessionState mState;
    private List<String> mPermissions;
    private StatusCallback mCallback;

    private Session(SessionState state, List<String> permissions) {
        mState = state;
        mPermissions = permissions;
    }

    public static synchronized Session getActiveSession() {
        return sActiveSession;
    }

    static synchronized void setActiveSession(Session session) {
        sActiveSession = session;
    }

    /** The signed-in user's session, or null when nobody is signed in. */
    public static Session openActiveSessionFromCache(Context context) {
        if (!FacebookStandIn.isSignedIn()) {
            return null;
        }
        Session session = new Session(SessionState.OPENED, FacebookStandIn.permissions());
        setActiveSession(session);
        return session;
    }

    /**
     * allowLoginUI is ignored: with no cached session the sign-in screen always starts, unlike the
     * SDK, which gives null when it is false.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
            StatusCallback callback) {
        Session session = openActiveSessionFromCache(activity);
        if (session == null) {
            session = new Session(SessionState.OPENING, permissions);
            session.mCallback = callback;
            setActiveSession(session);
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), DEFAULT_AUTHORIZE_ACTIVITY_CODE);
        } else {
            callback.call(session, SessionState.OPENED, null);
        }
        return session;
    }

    /** The sign-in screen's result: opened for the user who signed in there, else closed/failed. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || mState != SessionState.OPENING) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            mState = SessionState.OPENED;
            mPermissions = FacebookStandIn.permissions();
            mCallback.call(this, mState, null);
        } else {
            mState = SessionState.CLOSED_LOGIN_FAILED;
            mCallback.call(this, mState, new FacebookOperationCanceledException("login cancelled"));
        }
        return true;
    }

    public boolean isOpened() {
        return mState == SessionState.OPENED;
    }

    public List<String> getPermissions() {
        return mPermissions;
    }
}
