/*
 * Reports one app event to a remote endpoint from a hidden WebView, and records success in shared
 * preferences so that later calls do nothing. reportMdotMAppEvent loads the report URL. When the
 * page finishes, onPageFinished posts this Runnable, and its run() injects script that sends two
 * form values back through a JavaScript prompt. The chrome client catches that prompt and passes
 * the values to the inner interface. The interface then either reposts run() one second later or
 * sets the preference flag and destroys the view.
 */
package com.zentefen.ToolBox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLEncoder;

public class MdotMWebView extends WebView implements Runnable {
	private static final String TAG                  = "MdotMWebView";
	
	/**
	 * The six %s slots are filled in order: the encoded app, token, event and transaction IDs,
	 * then the device ID and IMEI without encoding.
	 */
	private static final String MDOTM_REPORT_URL                = "http://ads.mdotm.com/ads/event.php?appid=%s&usertoken=%s&eventid=%s&transactionid=%s&deviceid=%s&imei=%s";
	private static final String MDOTM_PREFERENCE_KEY            = "MdM";
	private static final String MDOTM_INTERFACE_NAME            = "MdotMInterface";
	/**
	 * The %s becomes the prompt message. The default value is the values of elements at and bc
	 * joined by a comma, which onJsPrompt splits apart again.
	 */
	private static final String REPORT_RESULT_PULLING_JS        = "javascript:void(prompt('%s', document.getElementById('at').value + ',' + document.getElementById('bc').value));";
	
	private static void Log(int level, String msg){
	}

	@SuppressWarnings("unused")
	private class MdotMJavaScriptInterface{
		public int retryCount;
		
		public void updateReportResult(String value1, String value2) {
			int result1 = 0;
			int result2 = 0;
			
			try{
				result1 = Integer.parseInt(value1.trim());
				result2 = Integer.parseInt(value2.trim());
			}catch(NumberFormatException e){
			}
			
			// Both zero means there is no result yet. If the first value fails to parse, the
			// second is never parsed, so "x,5" also retries, while "5,x" counts as success.
			if(result1 == 0 && result2 == 0){
				++retryCount;
				
				// Counting from the reset in onPageFinished, the first pull plus nine reposts
				// gives at most ten pulls, one second apart.
				if(retryCount < 10){
					MdotMWebView.this.handler.postDelayed(MdotMWebView.this, 1000);
				}
			}else{
				Context context = MdotMWebView.this.getContext().getApplicationContext();
				// commit() writes the flag synchronously, and reportMdotMAppEvent checks it, so
				// every later report call does nothing.
				context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(MDOTM_PREFERENCE_KEY, true).commit();
				
				Log(Log.DEBUG, "report finished");
				
				MdotMWebView.this.destroy();
			}
		}
	}
	//--------------------------------------------------------------------------------------------------
	private Handler handler;
	private MdotMJavaScriptInterface jsInterface;
	
	public MdotMWebView(Context context) {
		super(context);
		initializeView();
	}
	
	public MdotMWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView();
	}
	
	public MdotMWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView();
	}
	//--------------------------------------------------------------------------------------------------
	@SuppressLint("SetJavaScriptEnabled")
	private void initializeView(){
		handler            = new Handler();
		jsInterface        = new MdotMJavaScriptInterface();
		
		// The zero width and height make the view take no space when it is added to a layout.
		setLayoutParams(new ViewGroup.LayoutParams(0, 0));
		getSettings().setJavaScriptEnabled(true);
		
		setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				// Only prompts whose message is the interface name are swallowed. cancel() answers
				// the prompt without showing a dialog, and a value with no comma is dropped.
				if(MDOTM_INTERFACE_NAME.equals(message)){
					result.cancel();
					if(defaultValue != null){
						int separator = defaultValue.indexOf(',');
						if(separator >= 0){
							jsInterface.updateReportResult(defaultValue.substring(0, separator), defaultValue.substring(separator + 1));
						}
					}
					return true;
				}
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		
		setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				jsInterface.retryCount = 0;
				handler.post(MdotMWebView.this);
			}
		});
	}
	
	public void reportMdotMAppEvent(boolean useDeviceID, String appID, String userToken, String eventID, String transactionID) {
		Context context = getContext().getApplicationContext();
		
		if(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(MDOTM_PREFERENCE_KEY, false) == false){
			
			String deviceId = null;
			String imeiStr = null;
			
			// When this is false, both IDs stay null and String.format writes the text "null" into
			// their slots.
			if(useDeviceID == true) {
				try{
					imeiStr      = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
					if(imeiStr == null) imeiStr = "0";
				}catch(Exception e){
					if(imeiStr == null) imeiStr = "0";
				}
				
				try{
					deviceId     = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					if(deviceId == null) deviceId = "0";
				}catch(Exception e){
					if(deviceId == null) deviceId = "0";
				}
			}
			
			try {
				String mdotmUrl = String.format(MDOTM_REPORT_URL,
						URLEncoder.encode(appID, "UTF-8"),                       
						URLEncoder.encode(userToken, "UTF-8"),                   
						URLEncoder.encode(eventID, "UTF-8"),                     
						URLEncoder.encode(transactionID, "UTF-8"),
						deviceId, imeiStr);
				loadUrl(mdotmUrl);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void run() {
		loadUrl(String.format(REPORT_RESULT_PULLING_JS, MDOTM_INTERFACE_NAME));
	}
}
