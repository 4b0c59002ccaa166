/*
 * Stand-in for the Facebook SDK 3.x (not served as a plain jar; a sign-in service): hands the
 * activity results to the active session (its sign-in screen) and to the share dialog it tracks,
 * which posts only when the Facebook app's screen ends RESULT_OK.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

    private final Activity mActivity;
    private FacebookDialog.PendingCall mPendingCall;

    /**
     * The status callback is ignored here, unlike the SDK, which passes session changes to it.
     */
    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        mActivity = activity;
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
        mPendingCall = pendingCall;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(mActivity, requestCode, resultCode, data);
        }
        FacebookDialog.PendingCall pendingCall = mPendingCall;
        if (pendingCall == null || requestCode != pendingCall.getRequestCode()) {
            return;
        }
        mPendingCall = null;
        if (resultCode == Activity.RESULT_OK) {
            callback.onComplete(pendingCall, pendingCall.share());
        } else {
            callback.onError(pendingCall, new FacebookOperationCanceledException("share cancelled"),
                    data == null ? null : data.getExtras());
        }
    }
}
