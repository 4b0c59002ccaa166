/*
 * Stand-in for the Facebook SDK 3.x (not served as a plain jar; a sign-in service): matches the
 * activity results to the share dialog it tracks.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

    private FacebookDialog.PendingCall mPendingCall;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
        mPendingCall = pendingCall;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
        FacebookDialog.PendingCall pendingCall = mPendingCall;
        if (pendingCall == null || requestCode != pendingCall.getRequestCode()) {
            return;
        }
        mPendingCall = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            callback.onComplete(pendingCall, data.getExtras());
        } else {
            callback.onError(pendingCall, new FacebookOperationCanceledException("share cancelled"),
                    data == null ? null : data.getExtras());
        }
    }
}
