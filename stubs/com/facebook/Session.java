/*
 * Stand-in for the Facebook SDK 3.x (not served as a plain jar; a sign-in service): see
 * FacebookStandIn. A session is open only for the user a test signed in; a login of anybody else
 * ends closed/failed.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session sActiveSession = null;

    private final SessionState mState;
    private final List<String> mPermissions;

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

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
            StatusCallback callback) {
        Session session = openActiveSessionFromCache(activity);
        if (session == null) {
            session = new Session(SessionState.CLOSED_LOGIN_FAILED, permissions);
            callback.call(session, SessionState.CLOSED_LOGIN_FAILED, new FacebookException("login failed"));
        } else {
            callback.call(session, SessionState.OPENED, null);
        }
        return session;
    }

    public boolean isOpened() {
        return mState == SessionState.OPENED;
    }

    public List<String> getPermissions() {
        return mPermissions;
    }
}
