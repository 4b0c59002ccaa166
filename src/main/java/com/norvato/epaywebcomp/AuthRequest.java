package com.norvato.epaywebcomp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * Shows the authorization page in a WebView and returns VerifyResultId, StatusCode and StatusDesc
 * to the caller, always with RESULT_OK; the outcome is carried in StatusCode.
 */
public class AuthRequest extends Activity
{
    private  WebView webView;
    ProgressDialog progressDialog;

    private String authUrl   = "";
    private String tokenId   = "";
    private String merchantId= "";
    private String deviceId    = "";
    private String subscriberId = "";
    private String simSerialNumber = "";

    /**
     * These three fields are set by the page through RtnResult and read by returnResult; an empty
     * statusCode means no result has been set yet.
     */
    String verifyResultId = "";
    String statusCode ="" ;
    String statusDesc = "";
    private String queryString="";

    private String manufacturer="";
    private String model="";
    private String product="";
    private String networkConnected="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_request);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bundle extras = getIntent().getExtras();
        // Without extras there are no parameters to build the URL from, so this finishes at once
        // with code 401.
        if (extras == null) {
            statusCode = "401";
            statusDesc = "系統錯誤，原因為：元件無法取得傳入參數。";
            returnResult();
        }
        else {
            boolean isNetworkOK = false;
            NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                isNetworkOK = true;
            }
            // With no connected active network, finish with code 201 before any WebView is
            // created; verifyResultId is still empty at this point.
            if (!isNetworkOK) {
                statusCode = "201";
                statusDesc = "網路無法存取";
                Bundle resultDataBundle = new Bundle();
                resultDataBundle.putString("VerifyResultId", verifyResultId);
                resultDataBundle.putString("StatusCode", statusCode);
                resultDataBundle.putString("StatusDesc", statusDesc);
                //透過Intent.putExtras()方法，將Bundle套入Intent中，並透過setResult()方法回傳
                setResult(RESULT_OK, new Intent().putExtras(resultDataBundle));
                finish();
            } else {
                // whether the mobile data network is connected
                NetworkInfo mobileNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // G reports only whether the mobile network is connected, as true or false, even
                // when another network is the active one.
                if (mobileNetwork != null && mobileNetwork.getState() == NetworkInfo.State.CONNECTED) {
                    networkConnected = "true";
                } else {
                    networkConnected = "false";
                }
                progressDialog = ProgressDialog.show(this, null, "Please wait...");
                new ProgressThread(this).start();

                // IMSI, IMEI and SIMSER go into the query as returned, without Uri.encode; a null
                // return appears as the text null.
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                subscriberId = telephonyManager.getSubscriberId();
                deviceId = telephonyManager.getDeviceId();
                simSerialNumber = telephonyManager.getSimSerialNumber(); //get simserialnumber.

                tokenId = extras.getString("TokenId");
                merchantId = extras.getString("MerchantId");
                authUrl = extras.getString("AuthURL");

                manufacturer = Build.MANUFACTURER;
                model = Build.MODEL;
                product = Build.PRODUCT;

                // The positional arguments 1 to 9 must stay in this order; for example, MerchantId
                // M01 and TokenId T9 give ?MerchantId=M01&TokenId=T9&IMSI=...
                queryString = String.format("?MerchantId=%1$s&TokenId=%2$s&IMSI=%3$s&IMEI=%4$s&SIMSER=%5$s&M=%6$s&D=%7$s&P=%8$s&G=%9$s", Uri.encode(merchantId), Uri.encode(tokenId), subscriberId, deviceId, simSerialNumber, Uri.encode(manufacturer), Uri.encode(model), Uri.encode(product), networkConnected);


                //to Create Relative Layout Programmatically in Android
                RelativeLayout webViewLayout = new RelativeLayout(this);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webViewLayout.setLayoutParams(lp);
                webViewLayout.setBackgroundColor(Color.WHITE);

                webView = new WebView(this);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setBuiltInZoomControls(false);
                webView.getSettings().setSupportZoom(false);
                // The page calls Toast and RtnResult through the name js2java, so renaming it
                // breaks those calls.
                webView.addJavascriptInterface(new JSInvokeClass(this), "js2java");
                // The query is appended as is, so an authUrl that already has a query would get a
                // second question mark.
                webView.loadUrl(String.format("%1$s%2$s",authUrl,queryString));
                webView.setWebChromeClient(new AuthWebChromeClient(this));
                webViewLayout.addView(webView);

                // Replaces the layout set at the start with the WebView container.
                setContentView(webViewLayout);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Process on destroy event
        if (statusCode == "") {
            // If nothing set statusCode before destruction, report 206 as an interrupted
            // transaction.
            statusCode = "206";
            statusDesc = "交易中斷";
            returnResult();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never navigates inside the WebView; it always ends the activity with code 203.
        statusCode = "203";
        statusDesc = "用戶按下back鍵取消";
        returnResult();
    }

    /**
     * Sends the current three fields and finishes; callers set statusCode and statusDesc first.
     */
    public void returnResult(){
        Bundle resultDataBundle = new Bundle();
        resultDataBundle.putString("VerifyResultId", verifyResultId);
        resultDataBundle.putString("StatusCode", statusCode);
        resultDataBundle.putString("StatusDesc", statusDesc);
        //透過Intent.putExtras()方法，將Bundle套入Intent中，並透過setResult()方法回傳
        setResult(RESULT_OK, new Intent().putExtras(resultDataBundle));
        finish();
    }

    /**
     * Bridge object exposed to the page's JavaScript as js2java.
     */
    public static class JSInvokeClass {

        final AuthRequest activity;

        public JSInvokeClass(AuthRequest activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void Toast(String toast){
            Toast.makeText(activity.getApplicationContext(),toast,Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void RtnResult(String verifyResultId,String statusCode,String statusDesc) {

            activity.verifyResultId =  verifyResultId;
            activity.statusCode =  statusCode;
            activity.statusDesc =  statusDesc;

            activity.returnResult();

        }

    }

}
