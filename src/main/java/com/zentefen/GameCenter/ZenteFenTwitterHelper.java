/*
 * Wraps a twitter4j client for sign-in and a few account actions. authorize fetches a request
 * token on a background task and shows its authorization page in a WebView dialog. The dialog
 * catches the redirect to the callback URL and takes out the verifier, and a second background
 * task trades the verifier for an access token. That token is set on the client and handed to the
 * caller's DialogListener, with the token and secret in the Bundle. All steps share the instance
 * field mTwitter, which is replaced when a request token is fetched, so setOAuthConsumer must come
 * before authorize. Follower IDs, user lookups, direct messages and tweets then go through the
 * signed-in client.
 */
package com.zentefen.GameCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.zentefen.ToolBox.CodeUtility;

import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class ZenteFenTwitterHelper
{
    private static final String TAG = "ZenteFenTwitterHelper";
    
    /**
     * Log prints only when this is true; while it is false, every Log call does nothing.
     */
    private static final boolean DEBUG_LOG = false;
        
    public static void Log(int logLevel, String TAG, String str)
    {
        if (DEBUG_LOG)
            Log.println(logLevel, TAG, str);
    }
    
    /**
     * Kept so that GetTokenAsyncTask can build a fresh client with the same consumer credentials.
     */
    private String consumer_key;
    private String consumer_secret;
    
    /**
     * Size of each batch that getFollowerIDs returns.
     */
    private final int IDS_PER_REQUEST = 100;
    
    /**
     * Client used by every method. GetTokenAsyncTask swaps in a new instance whenever it fetches a
     * request token.
     */
    private Twitter mTwitter = new TwitterFactory().getInstance();
    
    private DialogListener mAuthDialogListener;
    
    /**
     * Tells GetTokenAsyncTask which token to fetch and how to read its string parameter.
     */
    enum TokenType
    {
        RequestToken, AccessToken
    }
    
    public ZenteFenTwitterHelper()
    {
    }
    
    public void setOAuthConsumer(String consumerKey, String consumerSecret)
    {
        consumer_key    = consumerKey;
        consumer_secret = consumerSecret;

        mTwitter.setOAuthConsumer(consumerKey, consumerSecret);
    }
    
    /**
     * Restores saved credentials, such as the token and secret that authorize puts in the Bundle.
     * If either string is null or empty, the client is left unchanged.
     */
    public void setOAuthAccessToken(String token, String tokenSecret)
    {
        if ((token != null) && (token.length() > 0) && (tokenSecret != null) && (tokenSecret.length() > 0))
        {
            AccessToken accessToken = null;
            
            try
            {
                accessToken = new AccessToken(token, tokenSecret);
            }
            catch (Exception e)
            {
            }

            mTwitter.setOAuthAccessToken(accessToken);
        }
    }
    
    /**
     * Trades a verifier for an access token with a blocking network call on the caller's thread. A
     * null or empty verifier leaves the client unchanged.
     */
    public void setOAuthAccessToken(String oauth_verifier)
    {
        if ((oauth_verifier != null) && (oauth_verifier.length() > 0))
        {
            AccessToken accessToken = null;

            try
            {
                accessToken = mTwitter.getOAuthAccessToken(oauth_verifier);
            }
            catch (TwitterException e)
            {
            }

            mTwitter.setOAuthAccessToken(accessToken);
        }
    }
    
    /**
     * Counts a session as valid only if the client returns an access token whose user id is not
     * -1. Any exception while reading the token counts as invalid.
     */
    public boolean isSessionValid()
    {
        AccessToken accessToken = null;
        
        try
        {
            accessToken = mTwitter.getOAuthAccessToken();
        }
        catch (Exception e)
        {
        }
        
        if (accessToken == null)
        {
            return false;
        }
        else
        {
            if (accessToken.getUserId() == -1)
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * The request token is fetched off the UI thread. The dialog opens in the task's callback,
     * which runs on the UI thread. Errors thrown while starting the task are passed only to Log.
     */
    public void authorize(final Activity activity, final String callbackUrl, final DialogListener listener)
    {
        try
        {
            // 1、获取Request Token
            new GetTokenAsyncTask(new GetTokenFinishedListener() {

                @Override
                public void getTokenFinished(Object obj)
                {
                    RequestToken requestToken = (RequestToken)obj;
                    // A failed request-token fetch hands back null, which is reported as an error.
                    if (requestToken == null)
                    {
                        listener.onTwitterError();
                        return;
                    }
                    String url = requestToken.getAuthorizationURL();
                    
                    // Stored only once a request token exists; mInnerDialogListener forwards every
                    // outcome from the dialog to it.
                    mAuthDialogListener = listener;
                    
                    // 2、加载网页，打开授权
                    TwitterDialog dlg = new TwitterDialog(activity, url, callbackUrl, mInnerDialogListener);
                    dlg.show();
                }
                
            }).execute(new Object[]{callbackUrl, TokenType.RequestToken});
        }
        catch(Exception e)
        {
            Log(Log.ERROR, TAG, e.getLocalizedMessage());
        }
        
    }
    
    public void logout(Context context)
    {
        mTwitter.setOAuthAccessToken(null);
    }
    
    /**
     * Reads one response of follower IDs, starting from cursor -1, for the signed-in user, and
     * splits it into batches of IDS_PER_REQUEST. It throws if no access token is set.
     */
    public long[][] getFollowerIDs() throws TwitterException
    {
        long userid = mTwitter.getOAuthAccessToken().getUserId();
        
        long[] followers = mTwitter.getFollowersIDs(userid, -1L).getIDs();
        
        int lastCount = followers.length;
        // Rounds the division up. For example, 250 IDs give 2 full batches plus 1 for the
        // remainder, so 3 batches.
        int count = (lastCount / IDS_PER_REQUEST) + ((lastCount % IDS_PER_REQUEST > 0) ? 1:0);

        long[][] ids = new long[count][];

        for (int i = 0; i < ids.length; ++i)
        {
            // Every batch but the last is full. Tracing 250 IDs: lastCount goes 250, 150, 50, so
            // the batches hold 100, 100 and 50 IDs. When exactly 100 IDs remain, the else branch
            // takes all 100.
            int idCount = (lastCount - IDS_PER_REQUEST > 0) ? IDS_PER_REQUEST : lastCount;
            ids[i] = new long[idCount];
            System.arraycopy(followers, i * IDS_PER_REQUEST, ids[i], 0, idCount);
            lastCount -= IDS_PER_REQUEST;
        }
        return ids;
    }
    
    /**
     * Suited to one batch from getFollowerIDs; runs as a single blocking request.
     */
    public ResponseList<User> lookupUsers(long[] ids) throws TwitterException
    {
        return mTwitter.lookupUsers(ids);
    }
    
    /**
     * Blocking call. It returns nothing either way, so the caller cannot tell whether the message
     * was sent.
     */
    public void sendDirectMessage(String message, long id)
    {
        try
        {
            mTwitter.sendDirectMessage(id, message);
        }
        catch (TwitterException e)
        {
            return;
        }
    }
    
    /**
     * Blocking call. Like sendDirectMessage, it gives the caller no sign of success or failure.
     */
    public void tweet(String content)
    {
        try
        {
            mTwitter.updateStatus(content);
        }
        catch (TwitterException e)
        {
            return;
        }
    }
    
    /**
     * Bundle keys for the access token passed to onTwitterComplete; the two values can later be
     * given to setOAuthAccessToken(token, tokenSecret).
     */
    public static final String ACCESSTOKEN_TOKEN        = "accesstoken_token";
    public static final String ACCESSTOKEN_SECRET       = "accesstoken_secret";
    
    private static final String OAUTH_VERIFIER          = "oauth_verifier";
    private static final String DENIED                  = "denied";
    /**
     * Pages under this prefix load inside the WebView; see shouldOverrideUrlLoading.
     */
    private static final String URL_PREFIX_API          = "https://api.twitter.com/";
    
    /**
     * Sits between TwitterDialog and the caller's listener. Completion is not passed on directly
     * but first trades the verifier for an access token; error and cancel calls pass straight
     * through.
     */
    private final DialogListener mInnerDialogListener = new DialogListener()
    {
        @Override
        public void onTwitterComplete(final Bundle values)
        {
            new GetTokenAsyncTask(new GetTokenFinishedListener() {

                @Override
                public void getTokenFinished(Object obj)
                {
                    AccessToken accessToken = (AccessToken)obj;
                    // A failed token exchange hands back null, which is reported as an error.
                    if (accessToken == null)
                    {
                        mAuthDialogListener.onTwitterError();
                        return;
                    }
                    mTwitter.setOAuthAccessToken(accessToken);
                    
                    // Reuses the dialog's Bundle: it adds the token and secret and removes the
                    // verifier, so the caller receives only the credentials.
                    values.putString(ACCESSTOKEN_TOKEN, accessToken.getToken());
                    values.putString(ACCESSTOKEN_SECRET, accessToken.getTokenSecret());
                    values.remove(OAUTH_VERIFIER);
                    
                    mAuthDialogListener.onTwitterComplete(values);
                }
                
            }).execute(new Object[]{values.getString(OAUTH_VERIFIER), TokenType.AccessToken});
        }
        
        @Override
        public void onTwitterError()
        {
            mAuthDialogListener.onTwitterError();
        }

        @Override
        public void onTwitterError2()
        {
            mAuthDialogListener.onTwitterError2();
        }

        @Override
        public void onTwitterCancel()
        {
            mAuthDialogListener.onTwitterCancel();
        }
    };
    
    /**
     * Outcome of authorize. onTwitterError reports a failed token fetch, onTwitterError2 a
     * page-load error in the dialog, and onTwitterCancel a closed dialog, the back key or a
     * denial.
     */
    public interface DialogListener
    {
        public void onTwitterComplete(Bundle values);
        public void onTwitterError();
        public void onTwitterError2();
        public void onTwitterCancel();
    }
   
    /**
     * Full-screen translucent dialog around a WebView. Its content stays hidden until a page
     * finishes loading, and a progress dialog shows during each load.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private static class TwitterDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener
    {
        private static final int TWITTER_BLUE = 0xFF4099FF;
        
        private ProgressDialog mProgressDialog;

        private ViewGroup mContentLayout;
        private WebView mWebView;
        private ImageView mCrossImageView;
        private TextView mTitleTextView;

        private DialogListener mListener;

        private String mUrl;
        private String mCallbackUrl;
       
        public TwitterDialog(Context context, String url, String callbackUrl, DialogListener listener)
        {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelling the dialog, as with the back key, reports onTwitterCancel through
            // onCancel.
            setOnCancelListener(this);

            setContentView(com.zentefen.ToolBox.R.layout.zentefen_webdialog_layout);
            
            mContentLayout = (ViewGroup) findViewById(com.zentefen.ToolBox.R.id.zentefen_webdialog_content_layout);
            mWebView = (WebView)mContentLayout.findViewById(com.zentefen.ToolBox.R.id.zentefen_webdialog_webview);
            mCrossImageView = (ImageView)mContentLayout.findViewById(com.zentefen.ToolBox.R.id.zentefen_webdialog_cross_imageview);
            mTitleTextView = (TextView)mContentLayout.findViewById(com.zentefen.ToolBox.R.id.zentefen_webdialog_title_textview);
            
            mTitleTextView.setBackgroundColor(TWITTER_BLUE);
            mTitleTextView.setTextColor(Color.WHITE);

            mCrossImageView.setOnClickListener(this);

            CodeUtility.setViewLayerTypeHardwareAccelerated(mWebView, false);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            mWebView.setWebViewClient(new TwitterWebViewClient());
            
            // Hidden until onPageFinished shows it, so the user never sees a blank WebView.
            mContentLayout.setVisibility(View.INVISIBLE);
            
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setMessage("Loading...");

            this.mUrl = url; 
            this.mCallbackUrl = callbackUrl;
            this.mListener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // The authorization page starts loading when the dialog is first created, which
            // happens on show.
            mWebView.loadUrl(mUrl);
        }
        
        @Override
        public void onCancel(DialogInterface dialog)
        {
            mListener.onTwitterCancel();
            dismiss();
        }
        
        public void onDetachedFromWindow()
        {
        	super.onDetachedFromWindow();
        	// Destroys the WebView when the dialog leaves the window; it cannot be loaded again
        	// after this.
        	mWebView.destroy();
        }

        /**
         * The close icon acts the same as cancelling.
         */
        @Override
        public void onClick(View v)
        {
            onCancel(null);
        }
        
        private class TwitterWebViewClient extends WebViewClient
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                mProgressDialog.show();
            }
            
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                mTitleTextView.setText(view.getTitle());
                mContentLayout.setVisibility(View.VISIBLE);
                mProgressDialog.dismiss();
            }

            /**
             * Three cases. A callback URL is handled here and the dialog closes. URLs under
             * URL_PREFIX_API stay in the WebView. Any other URL opens in an external viewer and
             * does not load here. A callback with neither denied nor oauth_verifier only logs,
             * then closes the dialog without calling the listener.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if (url.startsWith(mCallbackUrl))
                {
                    Uri uri = Uri.parse(url);

                    // 用户拒绝授权
                    if (uri.getQueryParameter(DENIED) != null)
                    {
                        mListener.onTwitterCancel();
                    }
                    else
                    {
                        String oauth_verifier = uri.getQueryParameter(OAUTH_VERIFIER);
                        if (oauth_verifier != null)
                        {
                            Bundle values = new Bundle();
                            values.putString(OAUTH_VERIFIER, oauth_verifier);

                            mListener.onTwitterComplete(values);
                        }
                        else
                        {
                            Log(Log.DEBUG, TAG, "callback with = " + url);
                        }
                    }
                    // dismiss does not fire onCancel, so no second cancel is reported.
                    TwitterDialog.this.dismiss();
                    
                    return true;
                }
                else if (url.startsWith(URL_PREFIX_API))
                {
                    return false;
                }
                
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error reports onTwitterError2 and closes the dialog.
                mListener.onTwitterError2();
                TwitterDialog.this.dismiss();
            }
        }
    }
    
    public interface GetTokenFinishedListener {  
        public void getTokenFinished(Object token);
    }
    
    /**
     * Runs one token request off the UI thread. params[0] is the callback URL or the verifier, and
     * params[1] is the TokenType. The result is null on failure.
     */
    class GetTokenAsyncTask extends AsyncTask<Object, Void, Object>{
        private GetTokenFinishedListener listener = null;
          
        public GetTokenAsyncTask(GetTokenFinishedListener listener){
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            String requestString = (String)params[0];
            TokenType type = (TokenType)params[1];
            
            Object token = null;
            
            if (type == TokenType.RequestToken)
            {
                try
                {
                    ConfigurationBuilder cb = new ConfigurationBuilder();
                    cb.setOAuthConsumerKey(consumer_key);
                    cb.setOAuthConsumerSecret(consumer_secret);
                    
                    TwitterFactory tf = new TwitterFactory(cb.build());
                    // Replaces the shared client with one holding only the consumer credentials.
                    // The later verifier exchange runs on this same instance.
                    mTwitter = tf.getInstance();
                    
                    token = mTwitter.getOAuthRequestToken(requestString);
                }
                catch (TwitterException e)
                {
                    e.printStackTrace();
                }
            }
            else if (type == TokenType.AccessToken)
            {
                try
                {
                    token = mTwitter.getOAuthAccessToken(requestString);
                }
                catch (TwitterException e)
                {
                    e.printStackTrace();
                }
            }
            
            return token;
        }
        
        @Override
        protected void onPostExecute(Object result)
        {
            // onPostExecute runs on the UI thread, so the listener can show dialogs.
            listener.getTokenFinished(result);
        }
    } 
}
