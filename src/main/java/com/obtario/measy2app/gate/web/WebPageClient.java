package com.obtario.measy2app.gate.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Intercepts page loads to detect the result page, retry weak-network errors and send off-list
 * links to a browser.
 */
final class WebPageClient extends WebViewClient {
	final WEBActivity activity; 		
	/**
	 * Ensures the result URL finishes the activity only once, even though both onPageStarted and
	 * shouldOverrideUrlLoading check it.
	 */
	boolean resultHandled = false;
	
	private String lastFailingUrl;
	private int retryCount;
	
	WebPageClient(WEBActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	@SuppressLint("NewApi")
	public final void onReceivedSslError(
			WebView view, 
			SslErrorHandler handler, 
			SslError error) {
			Toast.makeText(activity.getBaseContext(), 
					error.toString() + ".", 
					Toast.LENGTH_SHORT).show();
		
		super.onReceivedSslError(view, handler, error);
	}
	
	@Override
    public final void onPageFinished(WebView view, String url) {
    	// Checks currentUrl set in onPageStarted, not the url passed in.
    	if(activity.currentUrl.startsWith(activity.loginResultUrlPrefix)) {
    		activity.resultPageLoaded = true;
    	} else {
    		activity.resultPageLoaded = false;
    	}
    	
    	// now hide progress bar
    	activity.progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }
    
    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
	@Override
    public final void onReceivedError(final WebView view, int errorCode,
            String description, String failingUrl) {
    	// These WebViewClient errors are treated as transient network failures and retried.
    	if (errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT || errorCode == ERROR_FILE_NOT_FOUND || errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_IO) {
    		// retry the same URL a limited number of times
    		if (failingUrl.equals(lastFailingUrl)) {
    			retryCount ++;
    		} else {
    			retryCount = 1;
    		}
    		
    		if (retryCount <= 10) {
    			
    			// show message in toast
    			Toast.makeText(activity.getBaseContext(), 
        				"網路訊號微弱，正為您嘗試再載入網頁(" + retryCount + ")。", 
        				Toast.LENGTH_LONG).show();
    			
    			// The page reloads 10 seconds later; the UI thread goes on meanwhile.
    			view.postDelayed(new Runnable() {
    				public void run() {
    					view.reload();
    				}
    			}, 1000*10);
    		} else {

    			// show message in toast
    			Toast.makeText(activity.getBaseContext(), 
        				"網路訊號微弱，請按右下圖示重新執行，或左下圖示回報問題。", 
        				Toast.LENGTH_LONG).show();
    		}
    		
    	} else {
    		// show message in toast
			Toast.makeText(activity.getBaseContext(), 
    				"網路訊號微弱，請按右下圖示重新執行，或左下圖示回報問題。", 
    				Toast.LENGTH_LONG).show();
    	}
    	
    	lastFailingUrl = failingUrl;

    }    
    
    /* (non-Javadoc)
     * 在顯示gateway web page之前，先顯示spinner
     * 
     * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
     */
	@Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    	activity.currentUrl = url;
    	
        boolean handled = handleResultUrl(url);

        if (!handled) {
    		// now show progress process dialog
        	activity.progressBar.setVisibility(View.VISIBLE);
        	super.onPageStarted(view, url, favicon);
        }
    }
    
    private boolean handleResultUrl(String fullUrl) {
    	boolean handled = false;
    	
    	new StringBuilder(String.valueOf(resultHandled)).append(",").append(fullUrl);
    	Uri uri = Uri.parse(fullUrl);
        
        // check the URL if it is at measy server and now handling
        // results and do not handle the result twice

    	if (WEBGate.isConfirmPaymentUrl(uri.getPath()) && isMeasyServerUrl(uri) && !resultHandled) {
    		resultHandled = true;
    		handled = true;
			
    		// A missing "result" parameter falls to the else branch with code 999 and "(null)" in
    		// the message.
    		String result = uri.getQueryParameter("result");
    		new StringBuilder("result ").append(result);
    		Bundle b = new Bundle();
			// 成功 200
			if ("success".equals(result)) {
				b.putString("Status", "success");
				b.putString("Msg", uri.getQueryParameter("msg"));
				activity.finishWithResult(200, b);
			} else if ("cancel".equals(result)) {
				// 使用者取消付款 201
            	b.putString("Status", "error_user_cancel");
            	b.putString("Msg", "您已成功取消交易。");
            	activity.finishWithResult(201, b);
			} else if ("timeout".equals(result)) { // trx expired
				// 交易逾時 100
            	b.putString("ErrorCode", "error_trx_expired");
            	b.putString("ErrorMsg", "交易逾時，請重新點選交易。");
            	activity.finishWithResult(100, b);
			} else if ("not_auth".equals(result)) {
				// 未開通 104
            	b.putString("ErrorCode", "error_user_auth");
            	b.putString("ErrorMsg", "您未開通電信金流功能，請與您的電信公司確認。");
            	activity.finishWithResult(104, b);
			} else if ("error_user_confirm".equals(result)) {
				// 交易失敗 105
            	b.putString("ErrorCode", "error_user_confirm");
            	b.putString("ErrorMsg", "您的本次交易失敗，請與您的電信公司確認。");
            	activity.finishWithResult(105, b);
			} else if ("error_password".equals(result)) {
				// 身分證字號錯誤 108
            	b.putString("ErrorCode", "error_password");
            	b.putString("ErrorMsg", "您所輸入的身分證字號錯誤，請重新交易。");
            	activity.finishWithResult(108, b);
			} else if ("error_op".equals(result)) {
				// 電信系統發生異常 101
            	b.putString("ErrorCode", "error_op");
            	b.putString("ErrorMsg", "電信系統發生異常，請稍後再試。(" + result + ")");
            	activity.finishWithResult(101, b);
			} else if ("error_nonactive".equals(result)) { 
            	// 110 - notification when user is not activated
            	b.putString("ErrorCode", "error_nonactive");
            	b.putString("ErrorMsg", "您的本次交易失敗，請與您的電信公司確認。(" + result + ")");
            	activity.finishWithResult(110, b);
			} else {
				b.putString("ErrorCode", "error_unknown");
				b.putString("ErrorMsg", "系統異常，請稍後再試。(" + result + ")");
				activity.finishWithResult(999, b);
			}
    	}
    	return handled;
    }
    
    private boolean isMeasyServerUrl(Uri uri) {
    	if (activity.measyBaseUrl == null) {
    		return false;
    	}
    	Uri base = Uri.parse(activity.measyBaseUrl);
    	// Port -1 means none given, so an explicit default port differs from an omitted one.
    	return base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost())
    			&& base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
    			&& base.getPort() == uri.getPort();
    }
    
	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 * 1. 使用回傳值表示是否自行處理，如果為true，就是自行處理，如果為false，就由WebView自己處理
	 * 2. 所以，在分析URL結構後，看看是哪一個URL需要自行處理，繼續callback
	 * 
	 * @see com.obtario.measy2app.gate.web.WEBGate.isConfirmPaymentUrl
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the WebView from loading; the whitelisted URL is instead reloaded
		// by hand.
		boolean handled = false;
		
		// check if the URL is result URL
		if (handleResultUrl(url)) {
			// this URL is result URL, ignore handle it
			handled = false;
		} else {
	       	// for white-listed URLs, load them in this WebView
            if (WEBGate.isWhitelistedUrl(url, activity.validWebUrls)) {
            	handled = true;
                view.loadUrl(url);
            } else {
            	// Non-whitelisted URLs open externally; one that no app opens does nothing.
            	handled = true;
            	// Navigating to any other URL in the measy2 web view must 
            	// bring up an external browser.
            	try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            	} catch (ActivityNotFoundException e) {
            	}
            }
		}

		return handled;
	}	
}
