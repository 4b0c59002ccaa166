/*
 * Signs a user in to Twitter through OAuth and posts status updates, optionally with an image from
 * app-private storage, using one shared asynchronous twitter4j client. Sign-in runs in two
 * background steps. First, authorize fetches a request token and shows its authorization page in
 * TwitterDialog. When that page redirects to the callback URL with an oauth_verifier, the inner
 * listener exchanges the verifier for an access token, sets it on the client and hands the token
 * and secret to the caller's listener. sendTweet posts at once when isSessionValid finds a usable
 * token, and otherwise signs in first and posts from the completion callback. setOAuthConsumer
 * must be called before authorize, because the request-token step builds a new client from the
 * stored key and secret.
 */
package com.zentefen.ToolBox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelor.GSNativeMethod;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import twitter4j.AsyncTwitter;
import twitter4j.AsyncTwitterFactory;
import twitter4j.StatusUpdate;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterListener;
import twitter4j.TwitterMethod;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The suppression covers TwitterDialog, which turns on JavaScript in its WebView so the
 * authorization page can run.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ZenteFenTwitterHelper {

    /**
     * Callback interface for dialog requests.
     */
    public interface DialogListener {

        /**
         * Called when a dialog completes.
         *
         * @param values
         * Key-value string pairs extracted from the response.
         */
        public abstract void onTwitterComplete(Bundle values);

        /**
         * Reached when the verifier could not be exchanged for an access token, meaning
         * GetTokenAsyncTask returned null.
         */
        public abstract void onTwitterError();

        /**
         * Reached when the authorization WebView reports a load error; the dialog has already
         * closed by then.
         */
        public abstract void onTwitterError2();

        /**
         * Called when a dialog is canceled by the user.
         */
        public abstract void onTwitterCancel();

    }

    private static final String TAG = "ZenteFenTwitterHelper";

    private final int IDS_PER_REQUEST = 100;

    /**
     * Bundle keys under which onTwitterComplete delivers the access token and secret; a caller can
     * store them and later restore the session with setOAuthAccessToken(String, String).
     */
    public static final String ACCESSTOKEN_TOKEN = "accesstoken_token";
    public static final String ACCESSTOKEN_SECRET = "accesstoken_secret";

    /**
     * Query parameters read from the callback URL: oauth_verifier carries the code that is traded
     * for an access token, and the presence of denied marks a refusal.
     */
    private static final String OAUTH_VERIFIER = "oauth_verifier";
    /**
     * Navigations under this prefix are left to the WebView to load normally, so the sign-in pages
     * stay inside the dialog.
     */
    private static final String URL_PREFIX_API = "https://api.twitter.com/";
    private static final String DENIED = "denied";

    /**
     * Kept because the request-token step builds a fresh client from these values rather than
     * reusing mTwitter.
     */
    private String consumer_key;
    private String consumer_secret;

    /**
     * The shared client used by every call in this helper; the request-token step replaces it, and
     * once an access token is set on it, posts and direct messages are sent with that identity.
     */
    private AsyncTwitter mTwitter = new AsyncTwitterFactory().getInstance();
    /**
     * Registered on the client at most once per helper, by the first sendTweet call.
     */
    private TwitterListener mTwitterListener;

    /**
     * The caller's listener for the current sign-in; authorize sets it only after a request token
     * arrives, and mInnerDialogListener forwards every outcome to it.
     */
    private DialogListener mAuthDialogListener;
    /**
     * Sits between TwitterDialog and the caller: the dialog supplies only the verifier, and this
     * listener finishes the token exchange before the caller hears of success. Errors and cancels
     * are passed straight through.
     */
    private final DialogListener mInnerDialogListener = new DialogListener() {
        @Override
        public void onTwitterComplete(final Bundle values) {
            // Runs the verifier exchange off the UI thread; getTokenFinished then runs on the UI
            // thread through onPostExecute.
            new GetTokenAsyncTask(new GetTokenFinishedListener() {
                @Override
                public void getTokenFinished(Object token) {
                    // A null token means the exchange failed, which the caller's listener hears
                    // as an error.
                    if (token == null) {
                        mAuthDialogListener.onTwitterError();
                    } else {
                        try {
                            // Setting the token on the shared client is what makes isSessionValid
                            // true and lets later posts go through.
                            AccessToken at = (AccessToken) token;
                            mTwitter.setOAuthAccessToken(at);
                            // The bundle is reused, so the caller gets both token keys and no
                            // oauth_verifier; for example, a bundle that held only oauth_verifier
                            // ends up holding accesstoken_token and accesstoken_secret.
                            values.putString(ACCESSTOKEN_TOKEN, at.getToken());
                            values.putString(ACCESSTOKEN_SECRET,
                                    at.getTokenSecret());
                            values.remove(OAUTH_VERIFIER);
                            mAuthDialogListener.onTwitterComplete(values);
                        } catch (Exception e) {
                        }
                    }
                }
            }).execute(values.getString(OAUTH_VERIFIER), TokenType.AccessToken);
        }

        @Override
        public void onTwitterError() {
            mAuthDialogListener.onTwitterError();
        }

        @Override
        public void onTwitterError2() {
            mAuthDialogListener.onTwitterError2();
        }

        @Override
        public void onTwitterCancel() {
            mAuthDialogListener.onTwitterCancel();
        }

    };

    public ZenteFenTwitterHelper() {
    }

    /**
     * The values are also stored in fields, because the request-token step rebuilds the client
     * from them.
     */
    public void setOAuthConsumer(String consumer_key, String consumer_secret) {
        this.consumer_key = consumer_key;
        this.consumer_secret = consumer_secret;
        mTwitter.setOAuthConsumer(consumer_key, consumer_secret);
    }

    /**
     * Restores a saved session from a stored token and secret. A null or empty token or secret
     * leaves the client as it was.
     */
    public void setOAuthAccessToken(String token, String tokenSecret) {
        if (token != null && token.length() > 0 && tokenSecret != null
                && tokenSecret.length() > 0) {
            AccessToken at = null;
            try {
                at = new AccessToken(token, tokenSecret);
            } catch (Exception e) {
            }
            mTwitter.setOAuthAccessToken(at);
        }
    }

    /**
     * Runs the verifier exchange on the calling thread instead of through GetTokenAsyncTask. If
     * the exchange throws, null is passed to the client as the token.
     */
    public void setOAuthAccessToken(String verifier) {

        if (verifier != null && verifier.length() > 0) {
            AccessToken at = null;
            try {
                at = mTwitter.getOAuthAccessToken(verifier);
            } catch (TwitterException e) {
            }
            mTwitter.setOAuthAccessToken(at);
        }

    }

    /**
     * A session counts as valid only when the client returns an access token whose user id is not
     * -1. A null token, a user id of -1 and any exception from the lookup all give false.
     */
    public boolean isSessionValid() {
        boolean result = true;
        AccessToken at = null;
        try {
            at = mTwitter.getOAuthAccessToken();
        } catch (Exception e) {
        }
        if(at == null)
            result = false;
        else if(at.getUserId() == -1)
            result = false;
        return result;
    }

    /**
     * Fetches a request token in the background, with callbackUrl as the OAuth callback. On
     * success it stores the listener and opens TwitterDialog at the token's authorization URL. On
     * failure it shows a localized login-failure alert, and the listener is never called.
     */
    public void authorize(final Context context, final String callbackUrl,
            final DialogListener listener) {
        try {
            GetTokenAsyncTask asyncTask = new GetTokenAsyncTask(
                    new GetTokenFinishedListener() {

                        @Override
                        public void getTokenFinished(Object token) {
                            RequestToken rt = (RequestToken) token;
                            if (rt != null) {
                                String url = rt.getAuthorizationURL();
                                mAuthDialogListener = listener;
                                TwitterDialog dialog = new TwitterDialog(
                                        context, url, callbackUrl,
                                        mInnerDialogListener);
                                dialog.show();
                            } else {
                                AlertDialog.Builder alert_bld = new AlertDialog.Builder(
                                        context);
                                alert_bld
                                        .setMessage(
                                                (GSNativeMethod
                                                        .getSafeNativeLocalizedString(
                                                                "登入錯誤，請重新登入",
                                                                context.getResources().getString(R.string.zentefen_login_fail_message))));
                                alert_bld.setPositiveButton( "ok", null );
                                alert_bld.create().show();
                            }
                        }
                    });
            // doInBackground reads its arguments by position: the callback URL first, then the
            // token type.
            asyncTask.execute(callbackUrl, TokenType.RequestToken);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Removes the access token from the shared client; the consumer key and secret stay set.
     */
    public void logout(Context context) {
        mTwitter.setOAuthAccessToken(null);
    }

    public long[][] getFollowerIDs() throws TwitterException {
        long[][] ids = (long[][]) null;
        return ids;
    }

    /**
     * Queued on the asynchronous client; the result or any failure reaches the registered result
     * listener, if there is one.
     */
    public void sendDirectMessage(String message, long followerId) {
        mTwitter.sendDirectMessage(followerId, message);
    }
    
    public void tweet(Context context, String callbackUrl,String msg) {
        sendTweet(context, callbackUrl, msg,null);
    }

    /**
     * path is a file name in the app's private files directory; the file is deleted after the post
     * is handed to the client.
     */
    public void tweet(Context context, String callbackUrl, String msg,String path) {
        sendTweet(context, callbackUrl, msg, path);
    }

    /**
     * Registers the result listener only once, so result alerts always use the context from the
     * first call on this helper. Then it either posts at once or signs in and posts from the
     * completion callback.
     */
    private void sendTweet(final Context context, final String callbackUrl, final String msg,final String fileName) {

        if (mTwitterListener == null) {
            mTwitterListener = new TwitterListenerHelper(context);
            mTwitter.addListener(mTwitterListener);
        }

        if (isSessionValid()) {
            try {
                if(fileName == null){
                    mTwitter.updateStatus(msg);
                }else{
                    // openFileInput accepts only a plain file name in the app-private files
                    // directory, not a path with separators.
                    FileInputStream fin = context.openFileInput(fileName);
                    StatusUpdate st = new StatusUpdate(msg);
                    st.setMedia("upload", fin);
                    mTwitter.updateStatus(st);
                    // The delete follows updateStatus, which only queues the request on the
                    // asynchronous client.
                    context.deleteFile(fileName);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Without a valid session the message is sent only after sign-in completes; on error
            // or cancel the empty handlers drop it without telling anyone.
            authorize(context, callbackUrl, new DialogListener() {

                @Override
                public void onTwitterError2() {
                }

                @Override
                public void onTwitterError() {
                }

                @Override
                public void onTwitterCancel() {
                }

                @Override
                public void onTwitterComplete(Bundle values) {
                    try {
                        if(fileName == null){
                            mTwitter.updateStatus(msg);
                        }else{
                            FileInputStream fin = context.openFileInput(fileName);
                            StatusUpdate st = new StatusUpdate(msg);
                            st.setMedia("upload", fin);
                            mTwitter.updateStatus(st);
                            context.deleteFile(fileName);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Selects which OAuth step GetTokenAsyncTask performs.
     */
    enum TokenType {
        RequestToken, AccessToken
    };

    /**
     * Takes two arguments: a string (the callback URL for RequestToken, the verifier for
     * AccessToken) and a TokenType. Its result is the matching token, or null if the step throws.
     */
    class GetTokenAsyncTask extends AsyncTask<Object, Void, Object> {

        private GetTokenFinishedListener listener = null;

        public GetTokenAsyncTask(GetTokenFinishedListener listener) {
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object... params) {
            String requestString = (String) params[0];
            TokenType type = (TokenType) params[1];
            Object result = null;
            if (type == TokenType.RequestToken) {
                RequestToken requestToken = null;

                try {
                    // Each request-token step builds a new client from the stored consumer
                    // credentials and makes it the shared client, so any access token held by the
                    // previous client is dropped.
                    ConfigurationBuilder cb = new ConfigurationBuilder();
                    cb.setOAuthConsumerKey(consumer_key);
                    cb.setOAuthConsumerSecret(consumer_secret);
                    AsyncTwitterFactory tf = new AsyncTwitterFactory(cb.build());
                    mTwitter = tf.getInstance();
                    // The result listener is added to the new client again, because it was
                    // registered on the client being replaced.
                    mTwitter.addListener(mTwitterListener);

                    // The callback URL passed here is where the authorization page redirects,
                    // which is what TwitterDialog watches for.
                    requestToken = mTwitter.getOAuthRequestToken(requestString);
                    result = requestToken;
                    requestToken = null;
                } catch (TwitterException e) {
                    requestToken = null;
                } catch (IllegalStateException e) {
                    requestToken = null;
                }
            } else if (type == TokenType.AccessToken) {
                AccessToken accessToken = null;
                try {
                    // The exchange must use the same client that fetched the request token,
                    // because twitter4j keeps that request token inside the client for this step.
                    accessToken = mTwitter.getOAuthAccessToken(requestString);
                    result = accessToken;
                    accessToken = null;
                } catch (TwitterException e) {
                    accessToken = null;
                } catch (IllegalStateException e) {
                    accessToken = null;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread, so the listener can show dialogs directly.
            listener.getTokenFinished(result);
        }

    }

    /**
     * Receives a RequestToken or AccessToken, depending on the requested TokenType, or null when
     * the step failed.
     */
    public interface GetTokenFinishedListener {
        public void getTokenFinished(Object token);
    }


    /**
     * Shows the Twitter authorization page and watches each navigation for the callback URL,
     * turning it into a complete, cancel or error call on its listener. The content layout stays
     * hidden until a page finishes loading.
     */
    private static class TwitterDialog extends Dialog implements
            DialogInterface.OnCancelListener, View.OnClickListener {

        private static final int TWITTER_BLUE = 0xFF4099FF;

        private DialogListener mListener;
        private ProgressDialog mProgressDialog;
        private WebView mWebView;
        private ViewGroup mContentLayout;
        private TextView mTitleTextView;
        private ImageView mCrossImageView;
        private String mUrl;
        private String mCallbackUrl;

        public TwitterDialog(Context context, String url, String callbackUrl,
                DialogListener listener) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setOnCancelListener(this);
            setContentView(R.layout.zentefen_webdialog_layout);

            mContentLayout = (ViewGroup) findViewById(R.id.zentefen_webdialog_content_layout);
            mWebView = (WebView) mContentLayout
                    .findViewById(R.id.zentefen_webdialog_webview);
            mCrossImageView = (ImageView) mContentLayout
                    .findViewById(R.id.zentefen_webdialog_cross_imageview);
            mTitleTextView = (TextView) mContentLayout
                    .findViewById(R.id.zentefen_webdialog_title_textview);
            mTitleTextView.setBackgroundColor(TWITTER_BLUE);
            mTitleTextView.setTextColor(0xFFFFFFFF);
            mCrossImageView.setOnClickListener(this);
            CodeUtility.setViewLayerTypeHardwareAccelerated(mWebView, false);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            mWebView.setWebViewClient(new TwitterWebViewClient());

            // While the page loads, only the progress dialog is visible; onPageFinished reveals
            // the content.
            mContentLayout.setVisibility(View.INVISIBLE);

            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setMessage("Loading...");

            mUrl = url;
            mCallbackUrl = callbackUrl;

            mListener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The load is started in onCreate, which runs when the dialog is first shown, so
            // nothing is fetched before show().
            mWebView.loadUrl(mUrl);
        }

        /**
         * The back key and the cross button both end here, so each reports a cancel before the
         * dialog closes.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            mListener.onTwitterCancel();
            dismiss();
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // The WebView is destroyed when the dialog leaves its window, so an instance is not
            // reusable; authorize builds a new dialog for each sign-in.
            mWebView.destroy();
        }

        /**
         * Handle the click action on mCrossImageView.
         */
        @Override
        public void onClick(View v) {
            onCancel(null);
        }

        /**
         * Customized WebViewClient used for the UI of mWebView.
         */
        private class TwitterWebViewClient extends WebViewClient {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mTitleTextView.setText(view.getTitle());
                mContentLayout.setVisibility(View.VISIBLE);
                mProgressDialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A callback URL is never loaded; it is only parsed. If denied is present, a
                // cancel is reported. If oauth_verifier is present, for example a callback URL
                // ending in ?oauth_verifier=abc, a bundle holding abc is sent as complete. With
                // neither parameter, the URL is only logged. The dialog closes in all three cases.
                if (url.startsWith(mCallbackUrl)) {

                    Uri uri = Uri.parse(url);

                    String value = uri.getQueryParameter(DENIED);
                    if (value != null) {
                        mListener.onTwitterCancel();
                    } else {
                        value = uri.getQueryParameter(OAUTH_VERIFIER);
                        if (value != null) {
                            Bundle values = new Bundle();
                            values.putString(OAUTH_VERIFIER, value);
                            mListener.onTwitterComplete(values);
                        } else {
                            Log.d(TAG, "callback with = " + url);
                        }
                    }

                    dismiss();
                    return true;
                } else if (url.startsWith(URL_PREFIX_API)) {

                    // Returning false lets the WebView load API pages itself.
                    return false;
                }

                // Any other URL is loaded into the same WebView explicitly, so navigation stays
                // inside the dialog.
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView webview, int errorCode,
                    String description, String url) {
                super.onReceivedError(webview, errorCode, description, url);
                // dismiss does not trigger the cancel listener, so a load error is reported only
                // as onTwitterError2 and not also as a cancel.
                mListener.onTwitterError2();
                dismiss();
            }
        }
    }

    /**
     * Receives the results of the client's asynchronous calls on a twitter4j worker thread and
     * shows an alert on the UI thread; the context passed in must be an Activity, because it is
     * cast for runOnUiThread.
     */
    public class TwitterListenerHelper extends TwitterAdapter {
        private Context mContext;

        public TwitterListenerHelper(Context context) {
            mContext = context;
        }

        /**
         * Each successful status update, with or without media, shows a localized success alert.
         */
        @Override
        public void updatedStatus(twitter4j.Status status) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    AlertDialog.Builder alert_bld = new AlertDialog.Builder(mContext);
                    alert_bld.setMessage(GSNativeMethod.getSafeNativeLocalizedString("推特成功", mContext.getResources().getString(R.string.twitter_tweet_successed)));
                    alert_bld.setPositiveButton( "ok", null );
                    alert_bld.create().show();
                }
            });
            super.updatedStatus(status);
        }

        /**
         * Every failed asynchronous call on the shared client reaches this method, not only posts,
         * and each shows the localized failure alert.
         */
        @Override
        public void onException(TwitterException exception, TwitterMethod method) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    AlertDialog.Builder alert_bld = new AlertDialog.Builder(mContext);
                    alert_bld.setMessage(GSNativeMethod.getSafeNativeLocalizedString("推特失敗", mContext.getResources().getString(R.string.twitter_tweet_failed)));
                    alert_bld.setPositiveButton( "ok", null );
                    alert_bld.create().show();
                }
            });
            super.onException(exception, method);
        }

    }
}
