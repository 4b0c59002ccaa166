/*
 * Shares a post to Facebook through the Session-based SDK, in one of two ways. The first POSTs
 * directly to me/feed with a Graph request. The second uses the share dialog, which is native when
 * the Facebook app supports it and web otherwise. setContext must run before anything else,
 * because it creates the UiLifecycleHelper and the main-looper Handler that both public share
 * methods post their work to. Each share method first uses the active or cached session. If
 * neither is open, it opens a new one with login UI and continues once a /me request returns a
 * user. The host activity passes its results to onActivityResult so that pending native dialog
 * calls can complete.
 */
package com.sylelor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class GSFacebook {
    /**
     * Set by setContext and used both as a plain Context and cast to Activity for login and
     * dialogs.
     */
    private static Context mContext = null;
    /**
     * The only permission requested when a new session is opened. It does not include
     * publish_actions, which the direct-post path checks for.
     */
    private static final String[] FB_PERMISSIONS = new String[]{"user_friends"};
    /**
     * Null until setContext runs. onActivityResult and the native dialog path use it without a
     * null check.
     */
    public static UiLifecycleHelper uiHelper;

     private static final boolean DEBUG = false;

    private static void Log(int level, String msg){
    }

    /**
     * Null until setContext runs. Both public share methods post to it unconditionally.
     */
    private static Handler mMainHandler = null;





    /**
     * The context must be an Activity, or the cast on the next line throws ClassCastException.
     * Calling this again replaces the helper and the handler, so pending dialog calls tracked by
     * the old helper are no longer routed.
     */
    public static void setContext(Context context) {
        mContext = context;
        uiHelper = new UiLifecycleHelper((Activity)context, null);
        mMainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Must be called from the host activity's onActivityResult after setContext. The helper
     * matches the result against calls registered with trackPendingDialogCall.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        uiHelper.onActivityResult(requestCode,
                resultCode,
                data,
                new FacebookDialog.Callback() {
                    @Override
                    public void onError(FacebookDialog.PendingCall pendingCall,
                                        Exception error,
                                        Bundle data) {
                        // Log.e here resolves to android.util.Log, not the private Log helper, so
                        // this error is written to logcat under the tag "Activity".
                        Log.e("Activity",
                                String.format("Error: %s", error.toString()));
                    }

                    @Override
                    public void onComplete(FacebookDialog.PendingCall pendingCall,
                                           Bundle data) {
                        // The completion state and post id are read, but nothing is passed back to
                        // the game.
                        boolean didComplete =
                                FacebookDialog.getNativeDialogDidComplete(data);
                        if (didComplete) {
                            FacebookDialog.getNativeDialogPostId(data);
                        }
                    }
                });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 一般 Facebook Connect 方式 //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static void goSharePostByFacebookConnection(final String[] strings) {
        // 貼文之標題
        final String facebookPostTitleString = strings[0];
        // 貼文的 Caption
        final String facebookPostCaption = strings[1];
        // 貼文的敘述
        final String facebookPostDescString = strings[2];
        // 貼文的連結網址
        final String facebookPostUrlString = strings[3];
        // 貼文的照片網址
        final String facebookPostPicUrlString = strings[4];
        // 貼文的相關訊息
        final String facebookPostMsgString = strings[5];

        // strings must hold at least six entries (indexes 0 to 5 above). Fewer throws
        // ArrayIndexOutOfBoundsException on the main thread before any request is made.
        Session session = Session.getActiveSession();
        Bundle postParams = new Bundle();

        // 貼文之標題
        postParams.putString("name", facebookPostTitleString);

        // 貼文的 Caption
        postParams.putString("caption", facebookPostCaption);

        // 貼文的敘述
        postParams.putString("description", facebookPostDescString);

        // 貼文的連結網址
        postParams.putString("link", facebookPostUrlString);

        // 貼文的照片網址
        postParams.putString("picture", facebookPostPicUrlString);

        // 貼文的相關訊息
        postParams.putString("message", facebookPostMsgString);

        // getGraphObject() is null on a failed request: there is no post id, and the error is
        // checked below.
        Request.Callback callback = new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                JSONObject graphResponse = response.getGraphObject() == null
                        ? new JSONObject() : response.getGraphObject().getInnerJSONObject();
                String postId = null;
                try {
                    // When there is no "id", the JSONException is caught, so a failed post ends
                    // with postId still null.
                    postId = graphResponse.getString("id");
                    Log(Log.DEBUG, "Facebook Post Id = " + postId);
                } catch (JSONException e) {
                    Log(Log.DEBUG, "JSON error " + e.getMessage());
                }

                FacebookRequestError error = response.getError();
                if (error != null) {
                    Log(Log.DEBUG, "Post Error");
                }
            }
        };

        // The bundle keys name, caption, description, link, picture and message are sent as the
        // feed fields of a POST to the current user's feed.
        Request request = new Request(session, "me/feed", postParams,
                HttpMethod.POST, callback);

        // RequestAsyncTask performs the HTTP call off the main thread and then runs the callback,
        // whose outcome is only logged.
        RequestAsyncTask task = new RequestAsyncTask(request);
        task.execute();
    }

    private static void facebookSharePostByFacebookConnection(Session session,
                                                              final String[] strings) {
        // The post is sent only when the session already holds publish_actions. Otherwise nothing
        // is sent and only a debug message is produced.
        if (session.getPermissions().contains("publish_actions") == false) {
            Log(Log.DEBUG, "Facebook沒這權限");
        } else {
            goSharePostByFacebookConnection(strings);

        }
    }

    /**
     * msgObject must be a String[] with at least six entries. The cast happens on the calling
     * thread, while all session work is posted to the main thread.
     */
    public static void sharePostByFacebookConnection(Object msgObject) {
        final String[] strings = (String[]) msgObject;

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Session session = Session.getActiveSession();
                if (session == null) {
                    // Tries to restore a cached session without showing UI; the result may still
                    // be null or unopened.
                    session = Session.openActiveSessionFromCache(mContext);
                }

                if (session != null && session.isOpened()) {
                    facebookSharePostByFacebookConnection(session, strings);
                }else {
                    // If the session is not open, create a new session.
                    Session.openActiveSession((Activity)mContext, true,
                            Arrays.asList(FB_PERMISSIONS), new Session.StatusCallback() {
                                // Callback: 當Session狀態改變時所被呼叫
                                @Override
                                public void call(final Session session, final SessionState state,
                                                 final Exception exception) {

                                    // Only an opened state goes on. Any other state, including a
                                    // failed or cancelled login, falls through with no action, so
                                    // the share is dropped.
                                    if (session.isOpened()) {
                                        // If the session is open, make an API call to get user data
                                        // and define a new callback to handle the response.
                                        Request.newMeRequest(session, new Request.GraphUserCallback() {
                                            @Override
                                            public void onCompleted(GraphUser user, Response response) {

                                                // A null user means the /me request did not succeed,
                                                // and the share is abandoned.
                                                if (user != null) {
                                                    facebookSharePostByFacebookConnection(session, strings);
                                                } else {
                                                    // 根本沒連上...
                                                    Log(Log.DEBUG, "FB_PostLoginBack LoginFail");
                                                }
                                            }
                                        }).executeAsync();
                                    }
                                } // end of call(...)
                            });
                }
            }
        };

        // Posting to the main-looper handler runs session and dialog work on the UI thread
        // whatever thread the caller is on.
        mMainHandler.post(myRunnable);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // 一般 Facebook Connect 方式 END
    //////////////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Facebook Feed Dialog  //
    //////////////////////////////////////////////////////////////////////////////////////////////

    private static void sharePostByFacebookNative(final String[] strings) {
        // 貼文之標題
        String facebookPostTitleString = strings[0];
        // 貼文的 Caption
        String facebookPostCaption = strings[1];
        // 貼文的敘述
        String facebookPostDescString = strings[2];
        // 貼文的連結網址
        String facebookPostUrlString = strings[3];
        // 貼文的照片網址
        String facebookPostPicUrlString = strings[4];

        // Uses the first five strings only; the message at index 5 has no place in the native
        // share dialog.
        FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder((Activity)mContext)
                .setName(facebookPostTitleString)
                .setCaption(facebookPostCaption)
                .setDescription(facebookPostDescString)
                .setLink(facebookPostUrlString)
                .setPicture(facebookPostPicUrlString)
                .build();
        // Registering the pending call lets uiHelper route the dialog's result back through
        // onActivityResult.
        uiHelper.trackPendingDialogCall(shareDialog.present());
    }

    private static void sharePostByFacebookWeb(final String[] strings) {
        // 貼文之標題
        String facebookPostTitleString = strings[0];
        // 貼文的 Caption
        String facebookPostCaption = strings[1];
        // 貼文的敘述
        String facebookPostDescString = strings[2];
        // 貼文的連結網址
        String facebookPostUrlString = strings[3];
        // 貼文的照片網址
        String facebookPostPicUrlString = strings[4];

        Bundle params = new Bundle();
        // 貼文之標題
        params.putString("name", facebookPostTitleString);
        // 貼文的 Caption
        params.putString("caption", facebookPostCaption);
        // 貼文的敘述
        params.putString("description", facebookPostDescString);
        // 貼文的連結網址
        params.putString("link", facebookPostUrlString);
        // 貼文的照片網址
        params.putString("picture", facebookPostPicUrlString);

        // Builds a web feed dialog on the active session with the same five fields as the native
        // path.
        WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(mContext,
                        Session.getActiveSession(),
                        params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                                           FacebookException error) {
                        // Neither the post id nor a cancel is reported back, so callers get no
                        // signal about the outcome.
                        if (error == null) {
                            values.getString("post_id");
                        } else if (error instanceof FacebookOperationCanceledException) {
                        }
                    }

                })
                .build();
        feedDialog.show();
    }


    private static void facebookSharePostByFacebookFeedDialog(Session session,
                                                              final String[] strings) {
        // 值得說明的是，這裡有權限的判方
        if(session.getPermissions().contains("publish_actions")==false){
        }
        // Picks the native share dialog when the installed Facebook app supports it, and falls
        // back to the web feed dialog otherwise.
        if (FacebookDialog.canPresentShareDialog(mContext,FacebookDialog
                .ShareDialogFeature.SHARE_DIALOG)) {
            sharePostByFacebookNative(strings);
        } else {
            sharePostByFacebookWeb(strings);
        }
    }
    /**
     * Same flow as sharePostByFacebookConnection, but msgObject needs only five strings and the
     * share goes through a dialog, not a direct Graph POST.
     */
    public static void sharePostByFacebookFeedDialog(final Object msgObject) {
        final String[] strings = (String[]) msgObject;
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Session session = Session.getActiveSession();
                if (session == null) {
                    session = Session.openActiveSessionFromCache(mContext);
                }

                if (session != null && session.isOpened()) {
                    facebookSharePostByFacebookFeedDialog(session, strings);
                } else {
                    // If the session is not open, create a new session.
                    Session.openActiveSession((Activity)mContext, true,
                            Arrays.asList(FB_PERMISSIONS), new Session.StatusCallback() {
                                // Callback: 當Session狀態改變時所被呼叫
                                @Override
                                public void call(final Session session, final SessionState state,
                                                 final Exception exception) {
                                    // Any state other than opened is ignored here too, so a failed
                                    // login drops the share.
                                    if (session.isOpened()) {
                                        // If the session is open, make an API call to get user data
                                        // and define a new callback to handle the response.
                                        Request.newMeRequest(session, new Request.GraphUserCallback() {
                                            @Override
                                            public void onCompleted(GraphUser user, Response response) {
                                                if (user != null) {
                                                    facebookSharePostByFacebookFeedDialog(session, strings);
                                                } else {
                                                    // 根本沒連上...
                                                    Log(Log.DEBUG, "FB_PostLoginBack LoginFail");
                                                }
                                            }
                                        }).executeAsync();
                                    }
                                } // end of call(...)
                            });
                }
            }
        };

        // Throws NullPointerException if setContext has not created the handler yet.
        mMainHandler.post(myRunnable);
    }

}
