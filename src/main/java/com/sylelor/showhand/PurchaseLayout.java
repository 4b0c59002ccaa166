/*
 * Hosts the in-app store as a hidden RelativeLayout with an embedded WebView, and carries out the
 * payments the store page asks for. The page calls a JavaScript bridge, which turns each command
 * into a message on the game handler. handleMessage then starts Google Play billing (v3 helper or
 * the older service), MeasyClient payments, SMS intents or balance updates, and reports results by
 * loading callback URLs back into the WebView. Billing listeners keep unconsumed purchases in two
 * shared JSON arrays and pass them to the game thread as "iapp_bill_try_to_consume" notifications.
 * The WebView must exist (setWebViewMargins or recreateWebView) before initializeWeb or any
 * message that loads a URL.
 */
package com.sylelor.showhand;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sylelor.GSWebViewBase;
import com.sylelor.GSWebViewPopupLayout;
import com.sylelor.android.royalshowhand.R;
import com.sylelor.purchase.ZenteFenBillingService;
import com.sylelor.purchase.ZenteFenPurchaseConsts;
import com.sylelor.purchase.ZenteFenPurchaseObserver;
import com.sylelor.purchase.ZenteFenPurchaseResponseHandler;
import com.sylelor.purchaseV3.ZenteFenIabHelper;
import com.sylelor.purchaseV3.ZenteFenIabResult;
import com.sylelor.purchaseV3.ZenteFenInventory;
import com.sylelor.purchaseV3.ZenteFenPurchase;
import com.sylelor.showhand.Communication.DataProcess;
import com.sylelor.showhand.Communication.GetHost;
import com.sylelor.showhand.Data.ProfileData;
import com.zentefen.ToolBox.CodeUtility;
import com.zentefen.ToolBox.DebugLog;
import com.zentefen.ToolBox.GameRandom;
import com.zentefen.ToolBox.ZenteFenSMSReceiver;
import com.obtario.measy.client.MeasyClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for progress-dialog cancels and for incoming SMS, the second to auto-fill a verification
 * code for the FET flow.
 */
public class PurchaseLayout extends RelativeLayout implements DialogInterface.OnCancelListener, ZenteFenSMSReceiver.ZenteFenSMSReceiverObserver {
    private final static String TAG = "PurchaseActivity2";                  //Log TAG
    private final static boolean DEBUG_LOG_OF_PURCHASE = false;
    private static final String PAYPAL_APPID = "YOUR_PAYPAL_APP_ID";   //PayPal AppID

    private static final String MEASY_SERVICE_CODE = "GS101";
    private static final String MEASY_ACCOUNT = "YOUR_MEASY_ACCOUNT";
    private static final String PAYPAL_LANG = "zh_TW";             //PayPal Lang

    /**
     * Static, so it points at the most recently built PurchaseLayout; popups are added to and
     * removed from this view.
     */
    private static RelativeLayout mContentView = null;

    private ProgressDialog mProgressDialog;
    private AlertDialog.Builder mAlertDialogBuilder;
    private GSWebViewBase mWebView = null;                 //內嵌式的WebView
    /**
     * Popup opened by the page through window.open (onCreateWindow); at most one is tracked at a
     * time.
     */
    private GSWebViewPopupLayout mWebViewPopupLayout;      //彈出式WebView
    /**
     * Help popup built by PURCHASE_OPEN_TEACHWINDOW; when it exists it is closed before
     * mWebViewPopupLayout.
     */
    private GSWebViewPopupLayout mTeachWebViewPopupLayout = null; //彈出一個read more的webview
    /**
     * Left and right padding in pixels for both popups; top and bottom use half of it.
     */
    private int mWebViewPopupPadding; //四邊的偏移，給彈出式的WebView使用

    private ZenteFenBillingService mBillingService;

    private PurchaseObserver mPurchaseObserver;
    private Context mContext;
    private ZenteFenSMSReceiver mSMSReceiver;
    /**
     * URL prefix the extracted SMS code is appended to; set by the auto_fill_fetsms command and
     * cleared by del_purchase.
     */
    private String mFETSMSCallback;

    /**
     * Matches the whole text and captures whitespace, six or more digits and whitespace; the
     * greedy prefix makes the last such run win, e.g. "code 123456 sent" yields " 123456 ".
     */
    private static final Pattern FET_SMS_PATTERN = Pattern.compile("[\\s\\S]{0,}(\\s[0-9]{6,}\\s)[\\s\\S]{0,}");

    /**
     * Static and shared by all instances; set only by the IAB setup callback, and read by the
     * static generateGooglePurchaseData, so it picks v3 or v2 behaviour throughout.
     */
    private static boolean bIABV3Enable = false;  //default is false
    /**
     * Set by checkMeasyEnable; it adds bit 4 to payment_bits so the store page can offer
     * MeasyClient payment.
     */
    private boolean bMEASYEnable = false;  //default is false

    /**
     * Sent as the drt value in PURCHASE_JSCMD_REQUEST_DRT, as an empty string while it is null.
     */
    private String mDeviceReferenceToken;
    /**
     * Callback URLs from the page's android_payment command; both empty means a native purchase,
     * which suppresses the WebView redirect.
     */
    private String mGoogleBillingFailCallback = "";
    private String mGoogleBillingSuccessCallback = "";
    private ZenteFenIabHelper mHelper;

    /**
     * Signatures of purchases not yet consumed, index-aligned with jAllPurchaseArray; both are
     * appended by storeAndPassJSONArray and rebuilt by the multi-consume listener.
     */
    private JSONArray jAllSignatureArray = new JSONArray();
    private JSONArray jAllPurchaseArray = new JSONArray();

    private MeasyClient mMeasyClient;

    private String mWeburl;

    /**
     * True from each load in webViewLoadURL until that page first reaches 100%, when a saved
     * purchase is replayed once.
     */
    private boolean mIsFirstInWeb = false;
    /**
     * Lets the very first webViewLoadURL call load the store page even with an empty query suffix.
     */
    private boolean mIsFirstWebLoad = true;

    public PurchaseLayout(Context context) {
        super(context);
        initialize(context);
    }

    public PurchaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PurchaseLayout(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * The context must be an Activity, since it is cast to one for the purchase observer; the
     * layout starts hidden (GONE) and the WebView is not created here.
     */
    private void initialize(Context context) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sylelor_cocos2d_web_layout, this);

        mContext = context;
        mContentView = this;

        //彈出式WebView 四邊偏移為 40dp
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 40dp converted to pixels, e.g. 80 px at density 2.0, so popups get 80 px sides and 40 px
        // top and bottom.
        mWebViewPopupPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, dm);

        mSMSReceiver = new ZenteFenSMSReceiver();

        // Cancelable loading dialog; onCancel does nothing, so cancelling only hides it.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMessage(context.getString(R.string.zentefen_purchase_loading_content));
        mProgressDialog.setOnCancelListener(this);

        // Alerts built from this builder can't be dismissed by back or an outside touch, only by
        // their OK button.
        mAlertDialogBuilder = new AlertDialog.Builder(context);
        mAlertDialogBuilder.setCancelable(false);

        ////////////////// Google Billing Init//////////////////
        mPurchaseObserver = new PurchaseObserver((Activity) context, GameInstance.getSharedInstance().getHandler());
        mBillingService = new ZenteFenBillingService();
        mBillingService.setContext(context);
        // Registers the v2 observer for billing responses; onDestroy must unregister it.
        ZenteFenPurchaseResponseHandler.register(mPurchaseObserver);


        jAllPurchaseArray = new JSONArray();
        jAllSignatureArray = new JSONArray();

        mDeviceReferenceToken = null;

        // MEASY support is decided once, at construction.
        this.checkMeasyEnable();
        setVisibility(View.GONE);
    }

    public void checkMeasyEnable()  {
        //Check SIM Card Enable Or Not
        final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        Log(Log.ERROR, "Sim.State :" + (tm.getSimState() == TelephonyManager.SIM_STATE_READY?"YES":"NO"));
        Log(Log.ERROR, "Build.VERSION > 10 :" + (Build.VERSION.SDK_INT  > 10 ?"YES":"NO"));

        //SIM 卡就緒且 API level 大於 10 才啟用 MEASY
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY && Build.VERSION.SDK_INT  > 10){
            // Only ever turns the flag on, e.g. a ready SIM on API 11 or higher; otherwise it
            // stays false.
            bMEASYEnable = true;
        }
    }

    /**
     * Inverted sense: any positive value hides the layout (GONE), zero or a negative value shows
     * it.
     */
    public void setIsVisible(int visibility) {
        if( visibility > 0 ) {
            this.setVisibility(View.GONE);
        }
        else {
            this.setVisibility(View.VISIBLE);
        }
    }

    public boolean getIsVisible() {
        boolean bRet = false;
        if(this.getVisibility() == View.VISIBLE){
            bRet = true;
        }
        return bRet;
    }

    /**
     * Creates the WebView on first call, so this is what makes later URL loads work; also closes
     * any open popup because the layout changed.
     */
    public void setWebViewMargins(float left, float top, float right, float bottom) {
        if (mWebView == null) {
            recreateWebView();
        }
        // The cast relies on this layout being the WebView's parent, which addView in
        // recreateWebView ensures.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        params.setMargins((int)left, (int)top, (int)right, (int)bottom);
        mWebView.setLayoutParams(params);
        closePopupWebView();
    }

    public void onResume() {
      try {
        // Calls WebView.onResume through reflection; any failure, including a null WebView, is
        // swallowed.
        Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null)
               .invoke(mWebView, (Object[]) null);
      } catch(Exception ignored) {
      }
    }

    public void onPause() {
      try {
        Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null)
               .invoke(mWebView, (Object[]) null);
      } catch(Exception ignored) {
      }
    }

    /**
     * Releases billing, MeasyClient and SMS listening; the v3 helper is disposed only while v3 is
     * marked enabled.
     */
    public void onDestroy() {
        ZenteFenPurchaseResponseHandler.unregister(mPurchaseObserver);
        mBillingService.unbind();

        if (mMeasyClient != null) {
            mMeasyClient.release();
        }

        unregisterSMSReciever();

        if (bIABV3Enable){
            if (mHelper != null) {
                mHelper.dispose();
                mHelper = null;
            }
        }
    }

    /**
     * Destroys the WebView when the layout leaves the window, so it can't be reused after
     * reattaching.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    public void setUseWideViewPort(boolean useWideViewPort) {
        mWebView.getSettings().setUseWideViewPort(useWideViewPort);
    }

    /**
     * Runs the message whose what is a ZenteFenMessages ordinal, sent by the JS bridge, billing
     * listeners or the web clients; always returns true, marking every message handled.
     */
    public boolean handleMessage(Message msg) {
        switch (GameInstance.ZenteFenMessages.valueOf(msg.what)) {
            // arg1 non-zero shows the loading dialog, zero dismisses it; the page-load client
            // sends the zero case 500 ms after a page finishes.
            case PURCHASE_PROGRESS_SHOW: {
                if (msg.arg1 != 0) {
                    mProgressDialog.show();
                } else
                    mProgressDialog.dismiss();
            }
                break;
            // Sets up the v3 billing helper; on success it queries inventory so purchases left
            // unconsumed are reported to the game.
            case PURCHASE_GOOGLE_IAB_SETUP: {
                Log(Log.DEBUG,"Creating IAB helper.");
                mHelper = new ZenteFenIabHelper(mContext, "");
                try
                {
                    mHelper.startSetup(new ZenteFenIabHelper.OnIabSetupFinishedListener() {
                                           @Override
                                           public void onIabSetupFinished(ZenteFenIabResult result) {

                                               // A failed setup leaves later purchases on the v2
                                               // billing service path.
                                               if (!result.isSuccess()) {
                                                   Log(Log.DEBUG,  result.getResponse()+"!");
                                                   bIABV3Enable = false;
                                               } else {
                                                   Log(Log.DEBUG, "Setup sucessed");

                                                   try
                                                   {
                                                       // Called before each async helper call in this
                                                       // class; an IllegalStateException from the helper is
                                                       // caught and the call is skipped.
                                                       mHelper.flagEndAsync();
                                                       mHelper.queryInventoryAsync(mGotInventoryListener);
                                                   } catch (IllegalStateException e) {
                                                   }

                                                   // Set after the inventory query is started; the
                                                   // query finishes later in mGotInventoryListener.
                                                   bIABV3Enable = true;
                                               }
                                           }
                                       }
                    );
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
                break;
            // arg1 0 means failure with a message string in obj; arg1 1 means success with either
            // a ZenteFenPurchase (v3) or ready purchase data (v2 or a saved purchase).
            case PURCHASE_GOOGLE_IAB_RESULT: {
                String urlRedirect;
                if (msg.arg1 == 0) { //Failed
                    String result = (String)msg.obj;
                    if (bIABV3Enable) {
                        // In v3 the fail callback is expected to already end in "?" or "&", since
                        // the query follows it directly; in v2 a "?" is inserted.
                        urlRedirect = String.format(Locale.ENGLISH, "%ssuccess=0&msg=%s&rnd=%d", mGoogleBillingFailCallback, URLEncoder.encode (result), GameRandom.getIntRandomZeroTo(50000));
                    } else {
                        urlRedirect = String.format(Locale.ENGLISH, "%s?success=0&msg=%s&rnd=%d", mGoogleBillingFailCallback, URLEncoder.encode (result), GameRandom.getIntRandomZeroTo(50000));
                    }
                } else {
                    // a v3 purchase, or purchase data generated already (v2, or a saved purchase)
                    ZenteFenPurchase purchase = msg.obj instanceof ZenteFenPurchase ? (ZenteFenPurchase) msg.obj : null;
                    // A v3 purchase is turned into "signedData=...&signature=..." here; any other
                    // obj is used as the purchase data string as it is.
                    String googleBillingData = purchase == null ? (String) msg.obj
                            : generateGooglePurchaseData(purchase.getOriginalJson(), purchase.getSignature());
                        if (bIABV3Enable) {
                            // Saves the data first, so a redirect that never arrives leaves it to
                            // be replayed on the next page load and blocks new purchases until
                            // del_purchase clears it.
                            GameInstance.getSharedInstance().savePurchaseData(googleBillingData);

                            // Native purchases have no success callback, so saving is the whole
                            // job; the native caller learns of the result from the game-thread
                            // notification.
                            if (mGoogleBillingSuccessCallback.length() == 0)
                                return true;

                            // The token is empty when the data came from a string rather than a
                            // purchase object.
                            urlRedirect = String.format(Locale.ENGLISH, "%s?%s&PSKEY=%s&rnd=%d&token=%s", mGoogleBillingSuccessCallback, googleBillingData, ProfileData.getSessionKey(), GameRandom.getIntRandomZeroTo(50000), purchase == null ? "" : purchase.getToken());
                        }else {
                            urlRedirect = String.format(Locale.ENGLISH, "https://billing.example/store/android/%s&PSKEY=%s&rnd=%d", googleBillingData, ProfileData.getSessionKey(), GameRandom.getIntRandomZeroTo(50000));
                        }
                }

                Log(Log.ERROR, urlRedirect);

                // Loads only when both callbacks were set by android_payment, so native purchases
                // never redirect the WebView.
                if (mGoogleBillingFailCallback.length() > 0 && mGoogleBillingSuccessCallback.length() > 0)
                    mWebView.loadUrl(urlRedirect);
            }
                break;
            // obj is a JSON array of [token, sku] pairs, e.g. [["t1","coin_a"],["t2","coin_b"]],
            // turned into bare purchases and consumed together.
            case PURCHASE_TRY_TO_CONSUME : {
                String consumeString = (String)msg.obj;

                try
                {
                    JSONArray jsonArray = new JSONArray (consumeString);
                    List<ZenteFenPurchase> allPurchaseList = new ArrayList<ZenteFenPurchase>();

                    for( int  i = 0; i < jsonArray.length(); i ++) {
                        JSONArray  jsonInnerArray= jsonArray.getJSONArray(i);
                        ZenteFenPurchase purchase = new ZenteFenPurchase("inapp", "","");
                        purchase.setToken(jsonInnerArray.getString(0));
                        purchase.setSku(jsonInnerArray.getString(1));

                        allPurchaseList.add(purchase);
                    }

                    // An empty array starts no consume, so the multi-consume listener never runs.
                    if(allPurchaseList.size() > 0){
                        mHelper.flagEndAsync();
                        mHelper.consumeAsync(allPurchaseList, mConsumeMultiFinishedListener);
                    }
                }catch(JSONException  e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
                break;
            // The MEASY result goes back through the return URL saved in
            // mGoogleBillingSuccessCallback; arg1 1 means success.
            case PURCHASE_MEASY_RESULT : {
                //Set get response call back url to webview
                String urlRedirect ;
                if (msg.arg1 == 1) {
                    //Success
                    urlRedirect = String.format(Locale.ENGLISH, "%s",mGoogleBillingSuccessCallback  );
                }
                else {
                    //Error
                    urlRedirect = String.format(Locale.ENGLISH, "%s&err_msg=%s",mGoogleBillingSuccessCallback ,(String)msg.obj);
                }

                Log(Log.ERROR,urlRedirect);
                // On error the message is appended as err_msg without URL encoding.
                mWebView.loadUrl(urlRedirect);
            }
                break;
            case PURCHASE_JSCMD_BROWSER: {
                mWebView.loadUrl((String) msg.obj);
            }
                break;
            // obj is an SMS compose intent built by the smsapp command; if no app can handle it,
            // an alert is shown instead.
            case PURCHASE_JSCMD_SMSAPP: {
                try {
                    getContext().startActivity((Intent) msg.obj);
                } catch (ActivityNotFoundException ex) {
                    AlertDialog ad = mAlertDialogBuilder.create();
                    ad.setMessage(getContext().getString(R.string.zentefen_purchase_sms_not_support));
                    ad.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(android.R.string.ok), (Message) null);
                    ad.show();
                }
            }
            break;
            // Stores the callback prefix and registers the SMS receiver, which only accepts
            // broadcasts from senders holding BROADCAST_SMS; results arrive in onSMSReceived.
            case PURCHASE_JSCMD_AUTO_FETSMS: {
                mFETSMSCallback = (String)msg.obj;
                mSMSReceiver.setSMSReceiverObserver(this);
                getContext().registerReceiver(mSMSReceiver, ZenteFenSMSReceiver.INTENT_FILTER, "android.permission.BROADCAST_SMS", null);
            }
            break;
            // Page-started Google purchase; the callbacks are stored first so the result can be
            // redirected to them.
            case PURCHASE_JSCMD_GOOGLE_IAB: {
                final AndroidPaymentParam param = (AndroidPaymentParam)msg.obj;
                mGoogleBillingSuccessCallback = param.mSuccessUrl;
                mGoogleBillingFailCallback = param.mFailUrl;

                // Saved purchase data means an earlier purchase has not been finished, so a new
                // one is refused with an alert.
                String purchaseData = GameInstance.getSharedInstance().loadPurchaseData();

                if (purchaseData == null)
                {
                    if (bIABV3Enable)
                    {
                        try
                        {
                            mHelper.flagEndAsync();
                            // Uses the v3 helper when setup succeeded, otherwise the v2 service if
                            // it reports billing support; if neither applies nothing happens and
                            // no result is sent.
                            mHelper.launchPurchaseFlow((Activity) mContext, param.mProductId, 53551106, mPurchaseFinishedListener, param.mPayload);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //支援才執行
                        if (mBillingService.checkBillingSupported()) {
                            mBillingService.requestPurchase(param.mProductId, param.mPayload); //第二個參數是 payload
                        }
                    }
                } else {
                    AlertDialog ad = mAlertDialogBuilder.create();
                    ad.setTitle(R.string.zentefen_purchase_message_title);
                    ad.setMessage(getContext().getString(R.string.zentefen_purchase_has_unfinished));
                    ad.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(android.R.string.ok), (Message) null);
                    ad.show();
                }
            }
            break;
            // Native purchase: obj is "productId,payload", e.g. "coin_100,abc" gives product
            // "coin_100" and payload "abc"; parts after a second comma are ignored.
            case PURCHASE_NATIVE_GOOGLE_IAB: {
                String purchase = (String)msg.obj;
                String[] param = purchase.split(",");

                // Empty callbacks mark this as native, which suppresses the WebView redirect and
                // picks the native notification on success.
                mGoogleBillingSuccessCallback = "";
                mGoogleBillingFailCallback = "";

                String purchaseData = GameInstance.getSharedInstance().loadPurchaseData();

                if (purchaseData == null)
                {
                    if (bIABV3Enable)
                    {
                        try
                        {
                            mHelper.flagEndAsync();
                            mHelper.launchPurchaseFlow((Activity) mContext, param[0], 53551106, mPurchaseFinishedListener, param[1]);
                        } catch (IllegalStateException e)
                        {
                            e.printStackTrace();
                        }
                    } else {
                        //支援才執行
                        if (mBillingService.checkBillingSupported()) {
                            mBillingService.requestPurchase(param[0], param[1]); //第二個參數是 payload
                        }
                    }
                } else {
                    AlertDialog ad = mAlertDialogBuilder.create();
                    ad.setTitle(R.string.zentefen_purchase_message_title);
                    ad.setMessage(getContext().getString(R.string.zentefen_purchase_has_unfinished));
                    ad.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(android.R.string.ok), (Message) null);
                    ad.show();
                }
            }
            break;
            // Starts a MeasyClient transaction without its UI; production 1 selects production,
            // any other value does not.
            case PURCHASE_JSCMD_MEASY:
            {
                final MeasyPaymentParam param = (MeasyPaymentParam)msg.obj;

                //Set return url callback url to webview
                mGoogleBillingSuccessCallback = param.mReturnUrl;
                boolean production = (param.mProduction == 1 ? true : false);

                mMeasyClient = new MeasyClient(MEASY_ACCOUNT, param.mAppKey, MEASY_SERVICE_CODE, ((Activity) mContext));
                mMeasyClient.isRequireUI(false);
                mMeasyClient.executeTrx(param.mTrxNo, param.mPrice, param.mProductName, production);
            }
            break;
            // Clears saved purchase data, which unblocks new purchases, and stops SMS listening.
            case PURCHASE_JSCMD_DEL_PURCHASE: {
                GameInstance.getSharedInstance().savePurchaseData(null);

                mFETSMSCallback = null;
                unregisterSMSReciever();
            }
            break;
            // Consumes a single purchase built from the token and product id the page sent; the
            // result reaches mConsumeFinishedListener.
            case PURCHASE_JSCMD_CONSUME_PURCHASE: {
                ZenteFenPurchase purchase = (ZenteFenPurchase) msg.obj;

                try {
                    mHelper.flagEndAsync();
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
            break;
            // The go_play command already set the lobby refresh flag on the GL thread; this starts
            // quick play there too.
            case PURCHASE_JSCMD_GO_PLAY: {
                GameInstance.getSharedInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ProfileData.goQuickPlay();
                    }
                });
            }
            break;
            // Sent 500 ms after the progress dialog is shown; the callback must end in "?" or "&"
            // since "drt=" follows directly, and the package name is sent as both go2Android and
            // bundleID.
            case PURCHASE_JSCMD_REQUEST_DRT: {
                String callback = (String)msg.obj;
                if (callback != null) {
                    String urlString = String.format(Locale.ENGLISH, "%sdrt=%s&go2Android=%s&PSKEY=%s&bundleID=%s&version=%s&rand=%d",
                        callback,
                        (mDeviceReferenceToken == null ? "" : mDeviceReferenceToken),
                        getContext().getPackageName(),
                        ProfileData.getSessionKey(),
                        getContext().getPackageName(),
                        GameInstance.getSharedInstance().getVersionName(),
                        GameRandom.getIntRandomZeroTo(50000));
                    mWebView.loadUrl(urlString);
                }
            }
            break;
            // obj is the trimmed gmoney string; the balance is set on the GL thread and the server
            // is told through two DataProcess messages.
            case PURCHASE_JSCMD_SET_MONEY: {
                try {
                    final long tmoney = Long.parseLong((String)msg.obj);
                    GameInstance.getSharedInstance().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            ProfileData.postNotificationMessage("NotifyPurchaseSuccess");
                            ProfileData.setTMoney(tmoney);
                        }
                    });

                    DataProcess.sendString("login_info_update afterbill 12");
                    DataProcess.sendString("session_status [1]");
                } catch (NumberFormatException e) {
                    // A value that is not a long sends a debug log instead; the balance and the
                    // server messages are then skipped.
                    DebugLog.sendDebugLog(GameInstance.getSharedInstance().getPackageName(), GameInstance.getSharedInstance().getVersionName(),
                            String.format("got numberformatexception in setmoney = %s", (String)msg.obj));
                }
            }
            break;
            case PURCHASE_CLOSE_POPWINDOW: {
                //手動collapse popup window，如果popup window已經開啟
                closePopupWebView();
            }
            break;
            // Any existing help popup is closed first, so each message rebuilds it with a fresh
            // URL.
            case PURCHASE_OPEN_TEACHWINDOW: {
                if (mTeachWebViewPopupLayout != null) {
                    closePopupWebView();
                }

                if (mTeachWebViewPopupLayout == null) {
                    mTeachWebViewPopupLayout = new GSWebViewPopupLayout(mWebView.getContext());
                    // Same padding scheme as the window.open popup: full padding on the sides,
                    // half on top and bottom.
                    mTeachWebViewPopupLayout.setPadding(mWebViewPopupPadding, mWebViewPopupPadding / 2, mWebViewPopupPadding, mWebViewPopupPadding / 2);
                    String session = ProfileData.getSessionKey();

                    String url = String.format(Locale.ENGLISH,
                            "%s?game=%d&PSKEY=%s&bundleID=%s&version=%s&deviceName=%s&rand=%d&machineid=%s",
                            "http://www.help.example/app/bill_explanation/help_index.php",
                            35,
                            session,
                            getContext().getPackageName(),
                            GameInstance.getSharedInstance().getVersionName(),
                            GameInstance.DEVICE_STRING,
                            GameRandom.getIntRandomZeroTo(50000),
                            GameInstance.getSharedInstance().getDeviceUUID());
                    mTeachWebViewPopupLayout.setWebViewURL(url, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closePopupWebView();
                        }
                    });
                    mContentView.addView(mTeachWebViewPopupLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    // Turns off key swallowing while a popup is open; closePopupWebView turns it
                    // back on.
                    mWebView.setSwallowKey(false);
                }
            }
            break;
        }
        return true;
    }

    public ZenteFenIabHelper getIabHelper() {
        return mHelper;
    }

    // Callback for when a purchase is finished
    ZenteFenIabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new ZenteFenIabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(ZenteFenIabResult result, ZenteFenPurchase purchase) {
            Log(Log.DEBUG,"Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure())
            {
                if(result.getResponse() == 4){ //item unavailable
                    GameInstance.getSharedInstance().getHandler().obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_GOOGLE_IAB_RESULT.ordinal(), 0, 0, getContext().getString(R.string.zentefen_purchase_google_item_unavailable)).sendToTarget();
                } else if (result.getResponse() == 1) { //user canceled
                    GameInstance.getSharedInstance().getHandler().obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_GOOGLE_IAB_RESULT.ordinal(), 0, 0, getContext().getString(R.string.zentefen_purchase_google_cancel)).sendToTarget();
                } else if (result.getResponse() == 3) { //billing unavailable
                    GameInstance.getSharedInstance().getHandler().obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_GOOGLE_IAB_RESULT.ordinal(), 0, 0, getContext().getString(R.string.zentefen_purchase_google_unavailable)).sendToTarget();
                } else if (result.getResponse() == 7) { //item already owned
                    GameInstance.getSharedInstance().getHandler().obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_GOOGLE_IAB_RESULT.ordinal(), 0, 0, getContext().getString(R.string.zentefen_purchase_has_unfinished)).sendToTarget();
                }
                else {
                    // Other response codes pass the helper's own result message through.
                    GameInstance.getSharedInstance().getHandler().obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_GOOGLE_IAB_RESULT.ordinal(), 0, 0, result.getMessage()).sendToTarget();
                }
                return;
            }
            else { //success

                // Adds this purchase to the shared unconsumed arrays, so the notification lists
                // every purchase still pending, not only this one.
                final JSONArray jAllArray = storeAndPassJSONArray(purchase);

                GameInstance.getSharedInstance().getHandler().obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_GOOGLE_IAB_RESULT.ordinal(), 1, 0, purchase).sendToTarget();

                GameInstance.getSharedInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty success callback marks a native purchase, which gets its own
                        // notification name.
                        if(mGoogleBillingSuccessCallback.length() == 0) {

                         ProfileData.postNotificationMessageWithValue("NotifyFinishNativePurchase",
                                 "iapp_bill_try_to_consume " + jAllArray.toString());
                        }
                        else {
                            ProfileData.postNotificationMessageWithValue("NotifyFinishPurchase",
                                "iapp_bill_try_to_consume " + jAllArray.toString());
                        }
                    }
                });
            }
        }
    };

    // for consume purchase
    ZenteFenIabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new ZenteFenIabHelper.OnConsumeFinishedListener() {
                // Success tells the game the purchase is finished; failure puts the purchase back
                // into the shared arrays so the game can retry with the try-to-consume list.
                public void onConsumeFinished(ZenteFenPurchase purchase, ZenteFenIabResult result) {
                    if (result.isSuccess()) {
                        Log(Log.DEBUG,"Consume Success");

                        GameInstance.getSharedInstance().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                ProfileData.postNotificationMessageWithValue("NotifyFinishPurchase","PurchaseSuccess");
                            }
                        });
                    }
                    else {
                        Log(Log.DEBUG, "Consume Failed" + result);

                        final JSONArray jAllArray = storeAndPassJSONArray(purchase);

                        GameInstance.getSharedInstance().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                ProfileData.postNotificationMessageWithValue("NotifyFinishPurchase",
                                        "iapp_bill_try_to_consume " + jAllArray.toString());
                            }
                        });
                    }
                }
            };

    // for consuming several purchases at once
    ZenteFenIabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener =
            new ZenteFenIabHelper.OnConsumeMultiFinishedListener() {
                // Starts the shared arrays over and keeps only purchases whose consume failed;
                // results and purchases are index-aligned.
                public void onConsumeMultiFinished(List<ZenteFenPurchase> purchases, List<ZenteFenIabResult> results) {
                    final JSONArray jAllArray = new JSONArray();
                    jAllPurchaseArray = new JSONArray();
                    jAllSignatureArray = new JSONArray();

                    for (int i = 0; i < purchases.size(); i++) {
                        ZenteFenIabResult result = results.get(i);
                        ZenteFenPurchase purchase = purchases.get(i);

                        if (result.isSuccess()) {
                            Log(Log.DEBUG, purchase.getSku() + "had consumed success");
                            // Clearing saved data on any success unblocks new purchases even if
                            // other consumes in this batch fail.
                            GameInstance.getSharedInstance().savePurchaseData(null);
                        }
                        else {
                            // Stores the purchase's toString form, not its original JSON as
                            // storeAndPassJSONArray does.
                            jAllPurchaseArray.put(purchase.toString());
                            jAllSignatureArray.put(purchase.getSignature());
                        }
                    }

                    if (jAllPurchaseArray.length() > 0) {
                        jAllArray.put(jAllPurchaseArray);
                        jAllArray.put(jAllSignatureArray);
                    }

                    // Nothing is posted when every consume succeeded; otherwise the game gets
                    // [[purchases],[signatures]] to try again.
                    if (jAllArray.length() > 0) {
                        GameInstance.getSharedInstance().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                ProfileData.postNotificationMessageWithValue("NotifyFinishPurchase",
                                        "iapp_bill_try_to_consume " + jAllArray.toString());
                            }
                        });
                    }
                }
            };

    // Listener for the inventory query, reports purchases that are not consumed yet
    ZenteFenIabHelper.QueryInventoryFinishedListener mGotInventoryListener =
            new ZenteFenIabHelper.QueryInventoryFinishedListener() {
                // Reports every purchase still owned at setup as [[original
                // JSON...],[signatures...]] with a NotifyHaveOldPurchase notification.
                public void onQueryInventoryFinished(ZenteFenIabResult result, ZenteFenInventory inventory) {
                    if (result.isFailure()) {
                        Log(Log.DEBUG, "failed to query inventory");
                    }
                    else {
                        List<ZenteFenPurchase> allPurchase = inventory.getAllPurchases();

                        if (inventory.getAllPurchases().size() != 0) {
                            final JSONArray jAllArray = new JSONArray();
                            JSONArray jOriginalJsonArray = new JSONArray();
                            JSONArray jSignatureArray = new JSONArray();

                            for (int i = 0; i < allPurchase.size(); i++) {
                                ZenteFenPurchase purchase = allPurchase.get(i);
                                jOriginalJsonArray.put(purchase.getOriginalJson());
                                jSignatureArray.put(purchase.getSignature());
                            }

                            jAllArray.put(jOriginalJsonArray);
                            jAllArray.put(jSignatureArray);

                            GameInstance.getSharedInstance().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    ProfileData.postNotificationMessageWithValue("NotifyHaveOldPurchase",
                                            "iapp_bill_try_to_consume " + jAllArray.toString());
                                }
                            });
                        }
                        else {
                            Log(Log.DEBUG, "all consume");
                        }
                    }
                }
            };

    /**
     * Appends the purchase's JSON and signature to the shared arrays and wraps both as
     * [[json...],[signature...]]; because the arrays accumulate, two purchases give two entries in
     * each inner array until the multi-consume listener rebuilds them.
     */
    public JSONArray storeAndPassJSONArray(ZenteFenPurchase purchase)
    {
        jAllPurchaseArray.put(purchase.getOriginalJson());
        jAllSignatureArray.put(purchase.getSignature());
        JSONArray jAllArray = new JSONArray();
        jAllArray.put(jAllPurchaseArray);
        jAllArray.put(jAllSignatureArray);

        return jAllArray;
    }

    @Override
    public void onSMSReceived(String data) {
        try {
            // Invalid JSON is ignored and nothing is loaded.
            JSONArray smsArray = new JSONArray(data);
            for (int i = 0; i < smsArray.length(); i++) {
                        JSONObject smsObj = smsArray.optJSONObject(i);
                        if(smsObj != null) {
                                String code = getFetSMSVerifyCode(smsObj.optString("body"));
                    if (code != null) {
                            mWebView.loadUrl(mFETSMSCallback + code);
                            return;
                    }
                }
            }
        }
        catch (JSONException ex) {
        }
    }

    /**
     * Cancelling the progress dialog needs no further action.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Loads the store page and shows the loading dialog, which onProgressChanged dismisses; the
     * WebView must already exist.
     */
    public void initializeWeb() {
        webViewLoadURL("");

        mProgressDialog.show();
    }

    /**
     * Resetting mIsFirstWebLoad makes the following empty-suffix call reload the store home page
     * instead of being ignored.
     */
    public void webviewGoHome(){
            // set this value as true becuz it mean first time go in web
            mIsFirstWebLoad = true;
            webViewLoadURL("");
    }

    /**
     * Builds a fresh WebView with JavaScript, popups and zoom enabled, and attaches the web
     * clients and the "zentefen" JavaScript bridge.
     */
    private void recreateWebView() {
        // Tears down an existing WebView first so only one is attached and receiving page
        // callbacks.
        if (mWebView != null) {
            removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        mWebView = new GSWebViewBase(mContext);

        addView(mWebView);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        // Multiple windows plus automatic window opening are what let onCreateWindow show page
        // popups.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // No caching, so every load fetches a fresh store page.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebViewClient(new PurchaseWebViewClient());
        mWebView.setWebChromeClient(new PurchaseWebChromeClient());
        // The page calls window.zentefen.runOnAndroidJavaScript(json) to send commands.
        mWebView.addJavascriptInterface(new GSPurchaseJSInterface(), "zentefen");
        CodeUtility.setViewLayerTypeHardwareAccelerated(mWebView, false);
        mWebView.requestFocus(View.FOCUS_DOWN);

        // Takes focus on touch down or up so text fields get the keyboard; returning false leaves
        // the touch to the WebView.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus())
                        {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * weburl is a query suffix appended after the last "&"; after the first load an empty suffix
     * is ignored, so onCloseWindow's empty call reloads nothing.
     */
    public void webViewLoadURL(String weburl)
    {
        if (mIsFirstWebLoad)
            mIsFirstWebLoad = false;
        else {
            //非第一次載入時，只有帶參數才重新載入
            if (weburl.length() == 0)
                return;
        }

        mIsFirstInWeb = true;

        // Bit 1 marks v3 billing and bit 4 MEASY; 8 is always added, e.g. both enabled gives 1|4 =
        // 5 and payment_bits 13, neither gives 8.
        int nFlag = 0;
        if (bIABV3Enable)
            nFlag = nFlag |  1;

        if (bMEASYEnable)
            nFlag = nFlag |  4;

        String base = GetHost.getChangeUrl("http://www.portal.example/mobile/bill.php");
        String session = ProfileData.getSessionKey();
        // Sends drt=-1 when the host says a device token is needed, otherwise an empty drt.
        String drt = GameInstance.getSharedInstance().getGetHost().getNeedDrt() == 1 ? "-1" : "";
        String url = String.format(Locale.ENGLISH, "%s?game=%d&drt=%s&go2Android=%s&PSKEY=%s&bundleID=%s&version=%s&payment_version=%d&deviceName=%s&rand=%d&payment_bits=%d&machineid=%s&%s",
                base, 35,
                drt, getContext().getPackageName(), session, getContext().getPackageName(),
                GameInstance.getSharedInstance().getVersionName(), 5, GameInstance.DEVICE_STRING, GameRandom.getIntRandomZeroTo(50000),
                nFlag + 8, GameInstance.getSharedInstance().getDeviceUUID(), weburl);
        Log(Log.ERROR, url);

        // Clears the old page before loading the store URL.
        mWebView.clearView();
        mWebView.loadUrl(url);
    }

    /**
     * Bridge object exposed to the page; its method turns a JSON command such as
     * {"cmd":"browser","url":...} into a handler message rather than touching views itself.
     */
    private static final class GSPurchaseJSInterface {
        /**
         * Invalid JSON, a missing field or an unknown cmd ends the call without any message being
         * sent.
         */
        @JavascriptInterface
        public void runOnAndroidJavaScript(String data) {
            try {
                JSONObject obj = new JSONObject(data);
                String cmd = obj.getString("cmd");

                if (cmd.equals("browser")) {
                    String url = obj.getString("url");
                    String session = ProfileData.getSessionKey();
                    // The url is expected to already carry a query, since "&PSKEY" follows it
                    // directly.
                    String redirect = String.format(Locale.ENGLISH, "%s&PSKEY=%s&rand=%d", url, session, GameRandom.getIntRandomZeroTo(50000));
                    GameInstance.getSharedInstance().getHandler().obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_JSCMD_BROWSER.ordinal(), redirect).sendToTarget();
                }
                else if (cmd.equals("set_gmoney")) { //sets money
                    GameInstance.getSharedInstance().getHandler().obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_JSCMD_SET_MONEY.ordinal(),
                            obj.getString("gmoney").trim()).sendToTarget();
                }
                else if (cmd.equals("smsapp")) { //opens android sms app
                    String smsBody = obj.getString("body");
                    String smsNumber = obj.getString("phone");

                    // Builds an smsto: compose intent with the body prefilled; starting it is left
                    // to the handler so a missing app can be reported.
                    Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(String.format(Locale.ENGLISH, "smsto:%s", smsNumber)));
                    smsIntent.putExtra("sms_body", smsBody).putExtra("compose_mode", true);
                    GameInstance.getSharedInstance().getHandler().obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_JSCMD_SMSAPP.ordinal(), smsIntent).sendToTarget();
                }
                else if (cmd.equals("android_payment")) {
                    String successUrl = obj.getString("ret_url");
                    String failUrl = obj.getString("fail_url");
                    String productId = obj.getString("productId");
                    String payload = obj.getString("payload");

                    GameInstance.getSharedInstance().getHandler().obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_JSCMD_GOOGLE_IAB.ordinal(),
                            new AndroidPaymentParam(successUrl, failUrl, productId, payload)).sendToTarget();
                }
                else if (cmd.equals("measy_payment"))
                {
                    String trxNo = obj.getString("trxNo");
                    String productName = obj.getString("productName");
                    String returnUrl = obj.getString("return_url");
                    String appKey = obj.getString("appKey");
                    int production = obj.getInt("production");
                    // price arrives as a string; a non-numeric value throws NumberFormatException,
                    // which the JSONException catch does not handle.
                    double price = Double.parseDouble(obj.getString("price"));

                    GameInstance.getSharedInstance().getHandler().obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_JSCMD_MEASY.ordinal(),
                            new MeasyPaymentParam(trxNo, productName, returnUrl, appKey, production, price)).sendToTarget();

                }
                else if (cmd.equals("del_purchase"))
                {
                    GameInstance.getSharedInstance().getHandler().sendEmptyMessage(GameInstance.ZenteFenMessages.PURCHASE_JSCMD_DEL_PURCHASE.ordinal());

                } else if (cmd.equals("consume_purchase")) {
                    Log(Log.ERROR, "consume_purchase");
                    String token = obj.getString("token");
                    String productId = obj.getString("productId");

                    // A bare purchase holding only product id and token is enough for the helper
                    // to consume it.
                    ZenteFenPurchase purchase = new ZenteFenPurchase("inapp", "","");
                    purchase.setSku(productId);
                    purchase.setToken(token);

                    GameInstance.getSharedInstance().getHandler().obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_JSCMD_CONSUME_PURCHASE.ordinal(),
                            purchase).sendToTarget();
                }
                else if (cmd.equals("go_play")) {
                    // Flags the lobby for refresh (value 2) on the GL thread before quick play is
                    // started through the handler.
                    GameInstance.getSharedInstance().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            GameInstance.setNeedRefreshLobby(2);
                        }
                    });
                    GameInstance.getSharedInstance().getHandler().sendEmptyMessage(GameInstance.ZenteFenMessages.PURCHASE_JSCMD_GO_PLAY.ordinal());
                }
                else if (cmd.equals("request_drt")) {
                    String url = obj.getString("return");
                    Handler h = GameInstance.getSharedInstance().getHandler();
                    Message m = h.obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_JSCMD_REQUEST_DRT.ordinal(), url);
                    // Shows the loading dialog first and delays the DRT request by 500 ms.
                    h.sendMessage(h.obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_PROGRESS_SHOW.ordinal(), 1, 0));
                    h.sendMessageDelayed(m, 500);
                }
                else if (cmd.equals("auto_fill_fetsms")) {
                    String fet_callback = obj.getString("url");

                    GameInstance.getSharedInstance().getHandler().obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_JSCMD_AUTO_FETSMS.ordinal(),
                            fet_callback).sendToTarget();
                }
            } catch (JSONException ex) {
            }
        }
    }

    /**
     * Bridges the v2 billing service: state changes carry signed purchase data, request responses
     * carry failures; both are turned into PURCHASE_GOOGLE_IAB_RESULT messages.
     */
    private final class PurchaseObserver extends ZenteFenPurchaseObserver {
        public PurchaseObserver(Activity activity, Handler handler) {
            super(activity, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
        }

        @Override
        public void onPurchaseStateChange(ZenteFenPurchaseConsts.PurchaseState purchaseState, String itemID,
                                          int quantity, long purchaseTime, String developerPayload) {
        }

        /**
         * Builds the query string from the signed data, saves it, and posts it as a success;
         * saving lets onProgressChanged replay it if the redirect is lost.
         */
        @Override
        public void onPurchaseStateChange(String signedData, String signature) {
            String purchaseData = generateGooglePurchaseData(signedData, signature);

            // save and notify to handle purchase
            GameInstance.getSharedInstance().savePurchaseData(purchaseData);
            GameInstance.getSharedInstance().getHandler()
                    .obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_GOOGLE_IAB_RESULT.ordinal(), 1, 0, purchaseData).sendToTarget();
        }

        @Override
        public void onRequestPurchaseResponse(ZenteFenBillingService.RequestPurchase request,
                                              ZenteFenPurchaseConsts.ResponseCode responseCode) {
            switch (responseCode) {
                // OK posts nothing; success reaches the handler through onPurchaseStateChange.
                case RESULT_OK:
                    break;
                case RESULT_USER_CANCELED:
                    GameInstance.getSharedInstance().getHandler().obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_GOOGLE_IAB_RESULT.ordinal(), 0, 0, PurchaseLayout.this.getContext().getString(R.string.zentefen_purchase_google_cancel)).sendToTarget();
                    break;
                case RESULT_BILLING_UNAVAILABLE:
                case RESULT_SERVICE_UNAVAILABLE:
                    GameInstance.getSharedInstance().getHandler().obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_GOOGLE_IAB_RESULT.ordinal(), 0, 0, PurchaseLayout.this.getContext().getString(R.string.zentefen_purchase_google_unavailable)).sendToTarget();
                    break;
                case RESULT_ITEM_UNAVAILABLE:
                    GameInstance.getSharedInstance().getHandler().obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_GOOGLE_IAB_RESULT.ordinal(), 0, 0, PurchaseLayout.this.getContext().getString(R.string.zentefen_purchase_google_item_unavailable)).sendToTarget();
                    break;
                default:
                    // Other codes report the enum name as the failure message.
                    GameInstance.getSharedInstance().getHandler().obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_GOOGLE_IAB_RESULT.ordinal(), 0, 0, responseCode.name()).sendToTarget();
                    break;
            }
        }

        @Override
        public void onRestoreTransactionsResponse(ZenteFenBillingService.RestoreTransactions request,
                                                  ZenteFenPurchaseConsts.ResponseCode responseCode) {
        }
    }

    /**
     * Closes one popup per call, the help popup before the window.open popup, and returns whether
     * anything was closed.
     */
    private boolean closePopupWebView() {
        boolean bRet = true;
        if (mTeachWebViewPopupLayout != null) {
            mContentView.removeView(mTeachWebViewPopupLayout);
            mTeachWebViewPopupLayout = null;
            // Key swallowing is restored only when no window.open popup is still showing.
            if (mWebViewPopupLayout == null) {
                mWebView.setSwallowKey(true);
            }
        } else if (mWebViewPopupLayout != null) {
            mContentView.removeView(mWebViewPopupLayout);
            mWebViewPopupLayout = null;
            mWebView.setSwallowKey(true);
        } else {
            bRet = false;
        }

        return bRet;
    }

    /**
     * Intercepts links whose URL starts with the package name and sends them to the portal host
     * instead.
     */
    private final class PurchaseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean bRet = false;
            if(url.startsWith(getContext().getPackageName())) {
                bRet = true;
                Uri uri =Uri.parse(url);
                if(uri != null)
                {
                    // Path segments after the first are joined with no separator, e.g. [cb, pay,
                    // done.php] becomes "paydone.php"; the query part is not among them.
                    List<String> param = uri.getPathSegments();

                    StringBuilder sb = new StringBuilder();
                    for(int i = 1; i < param.size();i ++)
                        sb.append(param.get(i));

                    // The joined path needs to carry a query, since "&PSKEY" follows it directly.
                    String redirect = String.format(Locale.ENGLISH, "http://www.portal.example/%s&PSKEY=%s&rand=%d", sb.toString(),  ProfileData.getSessionKey(),  GameRandom.getIntRandomZeroTo(50000));
                    PurchaseLayout.Log(Log.DEBUG, "callback = " + redirect);

                    mWebView.loadUrl(redirect);
                }
            }
            // Returning true stops the WebView loading the original package-name URL; other URLs
            // load normally.
            return bRet;
        }
    }

    /**
     * Drives the loading dialog from page progress, replays saved purchase data after a load, and
     * hosts window.open popups.
     */
    private final class PurchaseWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // While the layout is hidden the dialog is only dismissed, so no replay happens for a
            // page that finished while hidden.
            if (mContentView != null && mContentView.getVisibility() == View.GONE)
            {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

                return;
            }

            if ( newProgress == 100 )
            {
                Handler h = GameInstance.getSharedInstance().getHandler();
                Message m = h.obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_PROGRESS_SHOW.ordinal(), 0, 0);
                // A delayed hide message also covers the dialog being reshown by a later progress
                // callback within 500 ms.
                h.sendMessageDelayed(m, 500);

                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

                // Once per load, saved purchase data is resent as a success so an interrupted
                // purchase is finished through the page's callbacks.
                if (mIsFirstInWeb)
                {
                    String purchaseData = GameInstance.getSharedInstance().loadPurchaseData();
                    if (purchaseData != null) {
                        GameInstance.getSharedInstance().getHandler()
                                .obtainMessage(GameInstance.ZenteFenMessages.PURCHASE_GOOGLE_IAB_RESULT.ordinal(), 1, 0, purchaseData).sendToTarget();
                    }

                    mIsFirstInWeb = false;
                }
            }
            else if ( mProgressDialog.isShowing() == false ) {
                // Any progress below 100 reshows the dialog if it is hidden.
                mProgressDialog.show();
            }
        }

        /**
         * Hosts the page's new window in a padded popup over the layout; sending resultMsg hands
         * the popup's WebView to the page.
         */
        @Override
        public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Clears one existing popup so the new one takes its place.
            closePopupWebView();

            mWebViewPopupLayout = new GSWebViewPopupLayout(view.getContext());
            mWebViewPopupLayout.setPadding(mWebViewPopupPadding, mWebViewPopupPadding/2, mWebViewPopupPadding, mWebViewPopupPadding/2);
            mWebViewPopupLayout.setWebViewTransport((WebView.WebViewTransport)resultMsg.obj, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopupWebView();
                }
            });
            mContentView.addView(mWebViewPopupLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            resultMsg.sendToTarget();
            mWebView.setSwallowKey(false);
            return true;
        }

        @Override
        public void onCloseWindow(WebView view) {
            // With an empty suffix this reloads only when it is the first load or webviewGoHome
            // has run.
            webViewLoadURL("");
        }
    }

    /**
     * Holds the android_payment fields passed from the bridge to the handler as Message.obj.
     */
    private static final class AndroidPaymentParam
    {
        public String mSuccessUrl;
        public String mFailUrl;
        public String mProductId;
        public String mPayload;

        public AndroidPaymentParam(String successUrl, String failUrl, String productId, String payload){
            mSuccessUrl = successUrl;
            mFailUrl = failUrl;
            mProductId = productId;
            mPayload = payload;
        }

    }

    /**
     * Holds the measy_payment fields passed from the bridge to the handler as Message.obj.
     */
    private static final class MeasyPaymentParam
    {
        public String mTrxNo;
        public String mProductName;
        public String mReturnUrl;
        public String mAppKey;
        public int mProduction;

        public double mPrice;

        public MeasyPaymentParam(String trxNo, String productName, String returnUrl, String appKey, int production, double price){
            mTrxNo = trxNo;
            mProductName = productName;
            mReturnUrl = returnUrl;
            mAppKey = appKey;
            mProduction = production;

            mPrice = price;
        }
    }

    /**
     * Builds the URL query for a purchase: v3 gives "signedData=...&signature=...", v2 prefixes it
     * with the first order's payload and "?"; returns null when the JSON fails to parse or no
     * payload is present.
     */
    private static String generateGooglePurchaseData(String signedData, String signature) {
        String purchaseData = null;

        try {
            if(!bIABV3Enable) {
                // Only the first order is used.
                JSONArray ordersArray = (new JSONObject(signedData)).optJSONArray("orders");
                if (ordersArray.length() > 0) {

                    JSONObject orderObject = ordersArray.optJSONObject(0);
                    if (orderObject != null) {
                        String payload = orderObject.optString("developerPayload", null);

                        if (payload != null) {
                            //payload 若帶有 'G' 前綴，只取其後的部分
                            int indexG = payload.indexOf('G');
                            // Only the text after the first 'G' is kept, e.g. "abcGxyz" becomes
                            // "xyz", giving "xyz?signedData=...&signature=...".
                            if (indexG >= 0) {
                                try {
                                    payload = payload.substring(indexG + 1);
                                } catch (IndexOutOfBoundsException e) {
                                }
                            }
                            purchaseData = String.format("%s?signedData=%s&signature=%s",
                                    payload,
                                    URLEncoder.encode(signedData),
                                    URLEncoder.encode(signature));
                        }
                    }
                }
            }
            else {
                purchaseData = String.format("signedData=%s&signature=%s", URLEncoder.encode(signedData), URLEncoder.encode(signature));
            }
        } catch (JSONException e) {
        }

        return purchaseData;
    }

    /**
     * Returns the trimmed code, e.g. "123456", or null if the text has no whitespace-bounded run
     * of six or more digits.
     */
    private static String getFetSMSVerifyCode(String sms) {
        Matcher m = FET_SMS_PATTERN.matcher(sms);
        String code = null;
        if (m.matches()) {
            code = m.group(1);
        }
        return code == null ? null : code.trim();
    }

    /**
     * Takes a level and text and has an empty body, so no call to it writes anything.
     */
    private static void Log(int nDebugMode, String szLog ) {
    }

    /**
     * Detaches the observer and unregisters the receiver; the IllegalArgumentException raised when
     * it was never registered is ignored, so calling it twice is harmless.
     */
    private void unregisterSMSReciever() {
        try {
            mSMSReceiver.setSMSReceiverObserver(null);
            getContext().unregisterReceiver(mSMSReceiver);
        }
        catch (IllegalArgumentException e) {
        }
    }
}
