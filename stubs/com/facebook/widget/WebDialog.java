/*
 * Stand-in for the Facebook SDK 3.x (not served as a plain jar; a sign-in service): the web feed
 * dialog. Shown with an open session, it posts as the signed-in user and completes with the post
 * id; without one it completes cancelled.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookStandIn;
import com.facebook.Session;

public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final Session mSession;
    private final Bundle mParameters;
    private final OnCompleteListener mListener;

    private WebDialog(Context context, Session session, Bundle parameters, OnCompleteListener listener) {
        super(context);
        mSession = session;
        mParameters = parameters;
        mListener = listener;
    }

    @Override
    public void show() {
        super.show();
        Bundle values = new Bundle();
        FacebookException error = null;
        if (mSession != null && mSession.isOpened() && FacebookStandIn.isSignedIn()) {
            values.putString("post_id", FacebookStandIn.post(mParameters));
        } else {
            error = new FacebookOperationCanceledException("feed dialog cancelled");
        }
        dismiss();
        if (mListener != null) {
            mListener.onComplete(values, error);
        }
    }

    public static class FeedDialogBuilder {
        private final Context mContext;
        private final Session mSession;
        private final Bundle mParameters;
        private OnCompleteListener mListener;

        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            mContext = context;
            mSession = session;
            mParameters = parameters;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            mListener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(mContext, mSession, mParameters, mListener);
        }
    }
}
