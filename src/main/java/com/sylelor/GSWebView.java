/*
 * Hosts one web view inside a relative layout, driven by static entry points that queue work
 * through GSGameInstance's runOnUIThread and act on the most recently constructed instance, held
 * in sharedInstance; until one exists they do nothing. Every load tears down the inner
 * GSWebViewBase and builds a fresh one with the same clients and listener, applies viewport
 * settings, then loads a URL or an HTML string. The view client checks each navigated URL for
 * custom schemes to show alert or confirm dialogs, post notifications through GSNativeMethod on
 * the GL thread, or compose mail. When browser mode is set, it hands other URLs to an external
 * activity. The chrome client and view client drive the progress bar, and the layout starts hidden
 * until setIsVisible(true).
 */
package com.sylelor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zentefen.ToolBox.CodeUtility;
import com.zentefen.ToolBox.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

@SuppressLint("SetJavaScriptEnabled")
public class GSWebView extends RelativeLayout
{
	public enum GSWebViewMessages
	{
		GS_WEBVIEW_REFRESH,
		GS_WEBVIEW_SET_MARGINS,
		GS_WEBVIEW_SET_VISIBILITY,
		GS_NULL; // GS_NULL MUST be last enumeration

		/**
		 * Maps an ordinal back to its constant, so valueOf(1) gives GS_WEBVIEW_SET_MARGINS. Any
		 * index outside the array, negative or past the end, falls into the catch and yields
		 * GS_NULL, as does 3 itself.
		 */
		public static GSWebViewMessages valueOf(int index) 
		{
			GSWebViewMessages tm;
			
			try 
			{
				tm = values()[index];
		    }
		    catch (ArrayIndexOutOfBoundsException e) 
		    {
		          tm = GS_NULL;
		    }
		    
		    return tm;
		}
	}
	
	/********************************
	 * Web Declaration
	 * ******************************/
	public static final String Tag = "GSWebView";
	public static final boolean USE_NATIVE_ACTIVITY = false;
	
	/**
	 * Each constructor call overwrites this, so the static methods always act on the last
	 * GSWebView built.
	 */
	private static GSWebView sharedInstance = null; //a dirty work just for check the webview is exist or not. 
		
	private GSWebViewBase.IGSWebViewListener mWebViewListener = null;
	
	private Context mContext;
	private GSWebViewBase mWebView;
	private ProgressBar mProgressBar;
	private ZenteFenUnityWebViewClient mWebViewClient;
	private ZenteFenUnityWebChromeClient mWebChromeClient;
	private AlertDialog.Builder mAlertDialogBuilder;
	
	/**
	 * When true, URLs matched by none of the custom schemes open in an external ACTION_VIEW
	 * activity instead of in place.
	 */
	private boolean mIsLaunchURLWithBrowser;
	
	/********************************
	 * Constructor
	 * ******************************/
	public GSWebView(GSWebViewBase.IGSWebViewListener webViewListener)
	{
		super(GSGameInstance.getSharedInstance().getContext());
		
		sharedInstance = this;// a dirty work just for check the webview is exist or not. 
		
		mWebViewListener = webViewListener; 
		mContext = GSGameInstance.getSharedInstance().getContext();
		 
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.sylelor_web_view_layout, this);
		
		mProgressBar = (ProgressBar)findViewById(R.id.sylelor_web_view_layout_progressbar);
		
		mAlertDialogBuilder = new AlertDialog.Builder(getContext());
		// Set on the builder, so every alert and confirm dialog created from it ignores the back
		// key and closes only through its buttons.
		mAlertDialogBuilder.setCancelable(false);
		
		mWebChromeClient = new ZenteFenUnityWebChromeClient();
		mWebViewClient = new ZenteFenUnityWebViewClient();
		
		// The clients must exist before this, because recreateWebView attaches them to the new web
		// view.
		recreateWebView();
		
		setVisibility(View.GONE);
		
		mIsLaunchURLWithBrowser = false;
	}
	/**
	 * isFill packs two decimal digits: a tens digit above zero turns on scale-to-fill, and a ones
	 * digit of 1 selects external-browser mode. For example, 11 gives 11/10=1 (fill) and 11%10=1
	 * (browser), while 10 gives fill with in-place loading. type 0 loads a URL, 1 loads HTML
	 * content, and any other value loads nothing but still sets the browser mode.
	 */
	public static void webViewLoadUrl(int type, int isFill, String url)
	{
		final int contentType = type;
		final String data = url;
		final boolean isScaleToFill = (isFill  / 10) > 0;
		final int webviewType = (isFill % 10);
    	GSGameInstance.getSharedInstance().runOnUIThread(new Runnable(){
			@Override
			public void run() {
				
				if(sharedInstance != null) {
					switch (webviewType) {
					case 1:
						//用系統內建的瀏覽器開啟
						sharedInstance.setIsLaunchURLWithBrowser(true);
						break;
					default:
						//直接用webview取代
						sharedInstance.setIsLaunchURLWithBrowser(false);
						break;
					}
					
					switch (contentType) {
					case 0: // webViewLoadURL
						sharedInstance.loadURL(data, isScaleToFill);
						break;
					case 1: // webViewLoadContent
						sharedInstance.loadContent(data, isScaleToFill);
						break;
					}
				}
			}
		});
    }
	
	public static void webViewSetMargins(float left, float top, float right, float bottom)
	{
		final float fLeft = left;
		final float fTop = top;
		final float fRight = right;
		final float fBottom = bottom;
		
		GSGameInstance.getSharedInstance().runOnUIThread(new Runnable()
		{
			@Override
			public void run() 
			{				
				if (sharedInstance != null)
				{
					sharedInstance.setWebViewMargins(fLeft, fTop, fRight, fBottom);
				}				
			}
		});	
	}
	/**
	 * Only a positive value shows the view; zero or a negative value hides it.
	 */
	public static void webViewSetVisibility(int visible)
	{
		final int fVisiable = visible;
		
		GSGameInstance.getSharedInstance().runOnUIThread(new Runnable()
		{
			@Override
			public void run() 
			{				
				if (sharedInstance != null)
				{
					sharedInstance.setIsVisible(fVisiable > 0);
				}				
			}
		});		
	}
	
	private static boolean getWebViewIsShowing()
	{
		return (sharedInstance != null) ? sharedInstance.getIsVisible() : false;
	}
	/**
	 * The old view is removed from the layout and destroyed before its replacement is added.
	 * Margins or frames set earlier belong to the discarded view, so they must be applied again
	 * after each load.
	 */
	private void recreateWebView()
	{
		if(mWebView != null)
		{
			removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.destroy();
			
			mWebView = null;
		}
		
		mWebView = new GSWebViewBase(mContext);
		// An alpha byte of zero makes this background fully transparent.
		mWebView.setBackgroundColor(0x000000);
		
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebViewListener(mWebViewListener);
		addView(mWebView);
		
		// JavaScript
		WebSettings webSettings = mWebView.getSettings();

		// Enable Java script.
		webSettings.setJavaScriptEnabled(true);

		// Enable Embed Flash
		webSettings.setPluginsEnabled(true);
		
		//open all popup windows
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		
		//不支援 zoom
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Pages are always fetched fresh, never served from the web cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		CodeUtility.setViewLayerTypeHardwareAccelerated(mWebView, false);
	}
	
	public void onDestroy()
	{
		if (mWebView != null)
			mWebView.destroy();
	}

	public void addMenuDummyTextView() {
	}
	
	/********************************
	 * Load URL Functions
	 * ******************************/
	public void loadURL(String url, boolean isScaleToFill)
	{
		// The view is rebuilt first so the viewport settings and clearView apply to the one that
		// loads.
		recreateWebView();
		setUseWideViewPort(isScaleToFill);
		mWebView.clearView();

		String s = url;

		// A bare absolute path becomes a file URL, so "/sdcard/a.html" loads as
		// "file:/sdcard/a.html"; other strings pass through unchanged.
		if (url.startsWith("/")) {
			s = "file:" + s ;
		}
		mWebView.loadUrl(s);
	}
	
	public void loadContent(String content, boolean isScaleToFill)
	{
		recreateWebView();
		setUseWideViewPort(isScaleToFill);
		mWebView.clearView();
		// With a null base URL, relative links in the content have no real page address to resolve
		// against.
		mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
	}
	
	public void setIsLaunchURLWithBrowser(boolean launchWithBrowser)
	{
		mIsLaunchURLWithBrowser = launchWithBrowser;
	}
	
	/********************************
	 * Change Web View Size
	 * ******************************/
	public void setWebViewMargins(float left, float top, float right, float bottom)
	{
		// The cast holds because addView in recreateWebView gives the child RelativeLayout params.
		// Each float is truncated toward zero, so 10.9 becomes 10.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mWebView.getLayoutParams();
		
		//TODO: may need to consider the nativeActivity case...
		//TODO: change float value to int?
		lp.setMargins((int)left, (int)top, (int)right, (int)bottom);
		mWebView.setLayoutParams(lp);		
	}
	
	/**
	 * Only the left and top margins are set here; right and bottom margins keep their earlier
	 * values.
	 */
	public void setWebViewFrames(int x, int y, int width, int height)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mWebView.getLayoutParams();
		
		lp.width = width;
		lp.height = height;
		lp.leftMargin = x;
		lp.topMargin = y;
		mWebView.setLayoutParams(lp);
	}
	/**
	 * Hiding also drops the touch listener, and showing requests focus again.
	 */
	public void setIsVisible(boolean visibility)
	{
		//如果要設visiblity = false 就 clear all status
		setVisibility (visibility ? View.VISIBLE : View.GONE);
		checkCustomerKeyboard(visibility);
	}
	public void checkCustomerKeyboard(boolean value){
	    if (!value){
	        mWebView.setOnTouchListener(null);
	        
	    } else {
	    	mWebView.requestFocus(View.FOCUS_DOWN);
	        // ACTION_DOWN falls through to ACTION_UP, so either one gives the web view focus if it
	        // lacks it. Returning false leaves the touch for the web view to handle as usual.
	        mWebView.setOnTouchListener(new OnTouchListener(){
	            @Override
	            public boolean onTouch(View v, MotionEvent event){
	                switch (event.getAction()){
	                case MotionEvent.ACTION_DOWN:

	                case MotionEvent.ACTION_UP:
	                    if (!v.hasFocus()){
	                        v.requestFocus();
	                    }
	                    break;
	                }
	                return false;
	            }
	        });
	    }
	}
	public boolean getIsVisible()
	{
		boolean bRet = false;
		if(getVisibility() == View.VISIBLE)
		{
			bRet = true;
		}
		
		return bRet;
	}
	
	/**
	 * The two flags are set together: with true, the page lays out at its own viewport width and
	 * is zoomed out to fit the screen.
	 */
	public void setUseWideViewPort(boolean isScaleToFill)
	{
		mWebView.getSettings().setLoadWithOverviewMode(isScaleToFill);
		mWebView.getSettings().setUseWideViewPort(isScaleToFill);
	}
	
	/********************************
	 * Inner Class
	 * ******************************/
	private class ZenteFenUnityWebViewClient extends WebViewClient
	{
		@Override 
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			mProgressBar.setVisibility(View.VISIBLE);
			
			super.onPageStarted(view, url, favicon);
		}

		@Override 
		public void onPageFinished(WebView view, String url)
		{
			mProgressBar.setVisibility(View.GONE);
			
			super.onPageFinished(view, url);
		}
		
		/**
		 * The schemes are tested in order and the first match wins. Most tests use indexOf, so the
		 * scheme text matches anywhere in the URL, while mailto must be a prefix. Returning true
		 * stops the web view from loading the URL itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) 
		{
			boolean isConsumed = false;
			Resources r = getContext().getResources();

			if (url.indexOf("alert://,") >= 0)
			{
				String[] splitString = url.split(",");
				
				if (splitString.length == 2) 
				{
					String message = URLDecoder.decode(url.replace("alert://,", ""));
					AlertDialog ad = mAlertDialogBuilder.create();
					ad.setMessage(message);
					ad.setButton(AlertDialog.BUTTON_POSITIVE, r.getString(android.R.string.ok), (Message)null);
					ad.show();
				} 
				else if (splitString.length == 3) 
				{
					String message = URLDecoder.decode(splitString[2]);
					AlertDialog ad = mAlertDialogBuilder.create();
					ad.setMessage(message);
					ad.setButton(AlertDialog.BUTTON_POSITIVE, r.getString(android.R.string.ok), (Message)null);
					ad.show();
					
					if(mWebViewListener != null)
						mWebViewListener.sendString("session_status [1]");
				}
				isConsumed = true;
			}
			else if (url.indexOf("confirm://,") >= 0)
			{				
				final String[] splitString = url.split(",");

				if (splitString.length > 2) 
				{
					String message = URLDecoder.decode(splitString[1]);
					AlertDialog ad = mAlertDialogBuilder.create();
					ad.setMessage(message);

					ad.setButton(AlertDialog.BUTTON_NEGATIVE, r.getString(android.R.string.cancel), (Message)null);
					ad.setButton(AlertDialog.BUTTON_POSITIVE, r.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					    	view.loadUrl(String.format("javascript:%s", splitString[2]));
					    }
					});
					ad.show();
				}
				isConsumed = true;
			}
			else if (url.indexOf("update://,") >= 0) 
			{
				if(mWebViewListener != null)
					mWebViewListener.sendString("session_status [1]");
				
				GSGameInstance.getSharedInstance().runOnGLThread(new Runnable(){
					@Override
					public void run() 
					{
						GSNativeMethod.postNotificationMessage("NotifyWebViewGetUpdateURL");
					}
				});
				isConsumed = true;
			}
			else if(url.indexOf("open_purchase://") >= 0)
			{
				GSGameInstance.getSharedInstance().runOnGLThread(new Runnable(){
					@Override
					public void run() {
						GSNativeMethod.postNotificationMessage("NotifyEventOpenPurchase");
					}
				});
				isConsumed = true;
			}
			else if(url.indexOf("open_operator://") >= 0) //open_operator://,Idx
			{
				final String operatorIdx = url.split(",")[1];
				GSGameInstance.getSharedInstance().runOnGLThread(new Runnable(){
					@Override
					public void run() {
						GSNativeMethod.postNotificationMessageWithValue("NotifyEventOpenPurchaseWithOperator", operatorIdx);
					}
				});
				isConsumed = true;
			}
			else if (url.indexOf("sylelor://") >= 0)
			{
				String urlStr = url.replace("sylelor://", "http://");
				URL form_Url = null;
				try {
					form_Url = new URL(urlStr);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				
				if(form_Url != null) 
				{
					final String query_str = form_Url.getQuery();
					
					if (query_str != null && query_str.length() > 0) 
					{
						GSGameInstance.getSharedInstance().runOnGLThread(new Runnable(){
							@Override
							public void run() 
							{
								GSNativeMethod.postNotificationMessageWithValue("NotifyWebViewAction", query_str);
							}
						});						
					}
				}
				isConsumed = true;
			}
			else if (url.startsWith("mailto:")) 
			{
				MailTo mt = MailTo.parse(url);
				// The message/rfc822 type limits the chooser to apps that send mail, filled from
				// the parsed mailto fields.
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
				intent.putExtra(android.content.Intent.EXTRA_TEXT, mt.getBody());
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mt.getSubject());
				intent.putExtra(android.content.Intent.EXTRA_CC, mt.getCc());
				intent.setType("message/rfc822");
				getContext().startActivity(intent);
				isConsumed = true;
			}
			else if (mIsLaunchURLWithBrowser) 
			{
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				isConsumed = true;
			}
			
			// For unmatched URLs in in-place mode, the base WebViewClient returns false, so the
			// web view loads the page itself.
			return isConsumed || super.shouldOverrideUrlLoading(view, url);
		}
	}

	private class ZenteFenUnityWebChromeClient extends WebChromeClient
	{
		@Override 
	    public void onProgressChanged(WebView view, int progress)
		{
	        // The web view reports progress from 0 to 100, which drives the bar shown between page
	        // start and finish.
	        mProgressBar.setProgress(progress);
	    }
	}
}
