/*
 * Hosts the web payment flow in a WebView built in code. onCreate reads the launch extras set by
 * WEBGate.startPayment. setupViews builds optional top and bottom bars around the WebView and
 * wires WebPageClient and the button listeners. WebPageClient records each started URL in
 * currentUrl and sets resultPageLoaded when a page under loginResultUrlPrefix finishes; onResume
 * then rebuilds the views on the login result page. The activity ends through finishWithResult,
 * either from the back key or when WebPageClient sees the confirmation URL.
 */
package com.obtario.measy2app.gate.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtario.measy2app.MeasyApi;

import java.util.ArrayList;

public class WEBActivity extends Activity {
	
	WebView webView;
	/**
	 * WebPageClient shows it when a page starts and hides it when one finishes.
	 */
	ProgressBar progressBar;
	private ImageButton closeButton;
	private TextView titleText;
	private RelativeLayout titleBar;
	private ImageButton refreshButton;
	private ImageButton emailButton;
	private RelativeLayout bottomBar;
	private RelativeLayout rootLayout;
	
	String measyTrxNo;
	/**
	 * Set by WebPageClient.onPageFinished to true when currentUrl starts with
	 * loginResultUrlPrefix; onResume reads it.
	 */
	boolean resultPageLoaded;
	/**
	 * Starts as the auth URL and is replaced by each URL that WebPageClient sees start loading.
	 */
	String currentUrl;
	String errorUrl;
	String loginResultUrlPrefix;
	/**
	 * WebPageClient treats a confirmation URL as final only when its scheme, host and port match
	 * this base.
	 */
	String measyBaseUrl;
	private boolean production;
	private boolean barEnabled;
	/**
	 * Prefixes of URLs that WebPageClient keeps loading in this WebView; other links open outside
	 * it.
	 */
	ArrayList<String> validWebUrls;
	
	// 覆寫onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        rootLayout = new RelativeLayout(this);
        setContentView(rootLayout);
        
        // get bundle information from previous activity
        String authURL = getIntent().getExtras().get("AuthUrl").toString(); 			// 授權網址
        measyTrxNo = getIntent().getExtras().getString("MeasyTrxNo").toString();		// Measy交易序號
        production = getIntent().getExtras().getBoolean("Production");		// 是否為正式環境
        // An absent boolean reads as false, so without BarEnable neither bar is shown.
        barEnabled = getIntent().getExtras().getBoolean("BarEnable");
        validWebUrls = getIntent().getExtras().getStringArrayList("validWebURLs");
        
        resultPageLoaded = false;
        measyBaseUrl = MeasyApi.baseUrl(production);
        // onResume builds the same text, so its reloaded page, with the measyTrxNo and action=auth
        // query, again matches this prefix.
        loginResultUrlPrefix = MeasyApi.baseUrl(production) + "/measy/vibo/loginresult?";
        currentUrl = authURL;
        errorUrl = WEBGate.getFeedbackErrorUrl(production);
        
        // setup containers
		setupViews(authURL, "手機便利付");
        
    }
    
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reload the login result page when resumed while it is shown.
		if (resultPageLoaded) {
			// The page is loaded in a brand-new WebView rather than by reloading the old one.
			String url = MeasyApi.baseUrl(production) + "/measy/vibo/loginresult?"
					+ "measyTrxNo=" + measyTrxNo + "&action=auth";
			// the views of the earlier page give way to the new ones
			rootLayout.removeAllViews();
			// Destroyed only after removeAllViews has detached it; setupViews then replaces
			// webView and progressBar.
			webView.destroy();
			setupViews(url, "手機便利付");
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 覆寫 onKeyDown, 處理 soft button 的 back, cancel trade
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    //close this activity on back button behavior
	    if (keyCode == KeyEvent.KEYCODE_BACK) {

            //on return finish this activity with a result
            Bundle b = new Bundle();
            // Back ends the activity with 201, the code WEBGate.toResultJson turns into
            // error_user_cancel.
            b.putString("ErrorCode", "error_user_cancel");
            b.putString("ErrorMsg", "您已成功取消交易。");
            finishWithResult(201, b);
	    }

	    // Reached even after finishWithResult, so the default back handling still runs.
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Called from onCreate and again from onResume, each time building every view, listener and
	 * WebPageClient anew. A new WebPageClient also starts with resultHandled false.
	 */
	private void setupViews(String authURL, String title) {
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleInverse);
    	// setup customized title bar
    	titleBar = new RelativeLayout(this, null, android.R.attr.windowTitleBackgroundStyle);
    	// The fixed ids 5000 and 8000 anchor the WebView's BELOW and ABOVE rules.
    	titleBar.setId(5000);
    	titleBar.setBackgroundColor(Color.parseColor("#FF4169E1"));
    	titleText = new TextView(this);
        titleText.setTextColor(Color.WHITE);
        // 10dp in pixels, e.g. 20 at a density of 2.0. It is reused as the title's pixel text size
        // and, times 3 or 4, as the button sizes.
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // The dip value converted to pixels is passed as a text size in pixels.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, margin);
        titleText.setText(title);
        titleText.setId(6000);

        // setup title text view layout
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rllp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        int m = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        rllp.setMargins(m, m, m, m);
    	titleBar.addView(titleText, rllp);
        
    	closeButton = new ImageButton(this);
		closeButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        // setup close button layout
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // The close button is 3 × 10dp = 30dp square; the refresh and email buttons below are
        // 40dp.
        rllp = new RelativeLayout.LayoutParams((int)(3*margin), (int)(3*margin));
        rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rllp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleBar.addView(closeButton, rllp);
		
        // layout parameters for the title bar (not used)
    	RelativeLayout.LayoutParams ettlp = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	ettlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    	ettlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// add title bar to root layout
		if(barEnabled) {
    		// Both bars are always built, so their ids and listeners exist, but they are only
    		// added when BarEnable was true.
    		rootLayout.addView(titleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
    	
        // add a refresh button
        bottomBar = new RelativeLayout(this, null, android.R.attr.windowTitleBackgroundStyle);
        bottomBar.setId(8000);
        bottomBar.setBackgroundColor(Color.parseColor("#FF4169E1"));
        refreshButton = new ImageButton(this);
        refreshButton.setBackgroundResource(android.R.drawable.ic_menu_rotate);
        refreshButton.setId(9000);
        
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        rllp = new RelativeLayout.LayoutParams((int) (4*margin), (int) (4*margin));
        rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rllp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        bottomBar.addView(refreshButton, rllp);

        // add a button for reporting problems
        emailButton = new ImageButton(this);
        emailButton.setBackgroundResource(android.R.drawable.ic_dialog_email);
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        rllp = new RelativeLayout.LayoutParams((int) (4*margin), (int) (4*margin));
        rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rllp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        bottomBar.addView(emailButton, rllp);
        
        // add to layout
		rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the bottom bar to the screen bottom so the WebView can sit above it.
		rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	rllp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    	if(barEnabled) {
			rootLayout.addView(bottomBar, rllp);
    	}
    	
		webView = new WebView(this);
        webView.setId(7000);
		rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Fills the space between the two bars; with the bars off, these anchors are not in the
		// layout.
		rllp.addRule(RelativeLayout.BELOW, titleBar.getId());
		rllp.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        rootLayout.addView(webView, rllp);
        
        // add progress bar to show waiting spinner
		rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rllp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Added last, so the spinner is drawn over the WebView.
        rootLayout.addView(progressBar, rllp);
        
        // WebPageClient handles result URLs, retries and link routing, and keeps a reference to
        // this activity.
        webView.setWebViewClient(new WebPageClient(this));
        webView.setOnTouchListener(new FocusOnTouchListener(this));
        webView.setWebChromeClient(new WebChromeClient());

        closeButton.setClickable(true);
        closeButton.setOnClickListener(new CancelTradeListener(this));
        webView.getSettings().setJavaScriptEnabled(true);
        // Password saving is switched off only on API 18 and below, where this setting still
        // applies.
        if (Build.VERSION.SDK_INT <= 18) {
        	webView.getSettings().setSavePassword(false);
        }
        // Loading begins before the refresh and email listeners are set; the close button's
        // listener is already attached.
        webView.loadUrl(authURL);
        refreshButton.setOnClickListener(new ReloadClickListener(this));
        emailButton.setOnClickListener(new PayRedirectListener(this));

	}
	
	/**
	 * Hands the code and Bundle to the caller's onActivityResult; with WEBGate the request code is
	 * REQUESTCODE_AUTHORIZE. The codes used are 200 for success, 201 for cancel, and 100, 101,
	 * 104, 105, 108, 110 or 999 for errors.
	 */
	public final void finishWithResult(int resultCode, Bundle result) {
		Intent intent = new Intent();
		intent.putExtras(result);
		setResult(resultCode, intent);
		finish();
	}
}
