/*
 * Stand-in for the Facebook SDK 3.x (not served as a plain jar; a sign-in service): the Facebook
 * app's share dialog. It can be presented only when a test has installed the app; presenting it
 * starts the app's screen for a result, and only when that screen ends RESULT_OK is the post
 * shared as the signed-in user (whether it completed and the post id are what it gives back).
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookStandIn;

public class FacebookDialog {

    public static final String ACTION_SHARE = "com.facebook.stand_in.SHARE";
    private static final String EXTRA_DID_COMPLETE = "did_complete";
    private static final String EXTRA_POST_ID = "post_id";
    private static final int REQUEST_CODE = 64207;

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    public static class PendingCall {
        private final int mRequestCode;
        private final Bundle mPost;

        PendingCall(int requestCode, Bundle post) {
            mRequestCode = requestCode;
            mPost = post;
        }

        /** The Facebook app's part once its screen ends RESULT_OK: the post is shared if somebody is signed in. */
        public Bundle share() {
            Bundle result = new Bundle();
            result.putBoolean(EXTRA_DID_COMPLETE, FacebookStandIn.isSignedIn());
            if (FacebookStandIn.isSignedIn()) {
                result.putString(EXTRA_POST_ID, FacebookStandIn.post(mPost));
            }
            return result;
        }

        public int getRequestCode() {
            return mRequestCode;
        }
    }

    /**
     * features are ignored and only an installed app counts, unlike the SDK, which also checks the
     * app supports them.
     */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        return FacebookStandIn.isAppInstalled();
    }

    public static boolean getNativeDialogDidComplete(Bundle result) {
        return result != null && result.getBoolean(EXTRA_DID_COMPLETE);
    }

    public static String getNativeDialogPostId(Bundle result) {
        return result == null ? null : result.getString(EXTRA_POST_ID);
    }

    private final Activity mActivity;
    private final Bundle mPost;

    private FacebookDialog(Activity activity, Bundle post) {
        mActivity = activity;
        mPost = post;
    }

    public PendingCall present() {
        mActivity.startActivityForResult(new Intent(ACTION_SHARE), REQUEST_CODE);
        return new PendingCall(REQUEST_CODE, mPost);
    }

    public static class ShareDialogBuilder {
        private final Activity mActivity;
        private final Bundle mPost = new Bundle();

        public ShareDialogBuilder(Activity activity) {
            mActivity = activity;
        }

        public ShareDialogBuilder setName(String name) {
            mPost.putString("name", name);
            return this;
        }

        public ShareDialogBuilder setCaption(String caption) {
            mPost.putString("caption", caption);
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            mPost.putString("description", description);
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            mPost.putString("link", link);
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            mPost.putString("picture", picture);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(mActivity, mPost);
        }
    }
}
