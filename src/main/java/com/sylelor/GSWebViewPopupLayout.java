/*
 * Builds in code a popup: a rounded, translucent box holding a title bar, a close button over the
 * bar's right end, and a web view below. The chrome client puts each page title into the bar,
 * where it scrolls as a marquee. Callers either load a URL with setWebViewURL or hand the web view
 * to a new-window request through setWebViewTransport; both take the click listener for the close
 * button, which the back key also triggers. The web view is destroyed when the layout leaves the
 * window, so a detached instance cannot be shown again.
 */
package com.sylelor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GSWebViewPopupLayout extends FrameLayout {

	private TextView mTitleTextView;
	private GSWebViewBase mWebView;
	private ImageView mCloseImageView;
	
	public GSWebViewPopupLayout(Context context) {
		super(context);
		
		initialize(context);
	}
	
	public GSWebViewPopupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initialize(context);
	}
	
	public GSWebViewPopupLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initialize(context);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		mWebView.destroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consumes every touch that reaches the layout, so nothing passes through to views beneath
		// the popup.
		return true;
	}
	
	public void setWebViewTransport(WebView.WebViewTransport transport, View.OnClickListener onCloseClickListener) {
		mCloseImageView.setOnClickListener(onCloseClickListener);
		// The requesting view loads the new window into this web view only once the caller sends
		// the transport's result message.
		transport.setWebView(mWebView);
	}
	
	public void setWebViewURL(String urlString, View.OnClickListener onCloseClickListener) {
		mCloseImageView.setOnClickListener(onCloseClickListener);
		mWebView.loadUrl(urlString);
		mWebView.setBackgroundColor(0x00000000);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initialize(Context context) {
		RelativeLayout.LayoutParams rlparams;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		
		// Sizes convert from dp to pixels by screen density. At density 2.0, for example, the
		// radius is 12px, the edge 48px and the padding 8px.
		final int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, dm);
		final int edge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0f, dm);
		final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, dm);
		
		RelativeLayout layout = new RelativeLayout(context);
		
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(0x99000000);
		gd.setCornerRadius(radius);
		
		layout.setBackgroundDrawable(gd);
		layout.setPadding(radius, radius, radius, radius);
		
		rlparams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, edge);
		rlparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		mTitleTextView = new TextView(context);
		// The right padding equals the edge so the title text stops before the square close
		// button.
		mTitleTextView.setPadding(padding, 0, edge, 0);
		mTitleTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		mTitleTextView.setBackgroundColor(0xff359ad6);
		mTitleTextView.setSingleLine();
		mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mTitleTextView.setMarqueeRepeatLimit(-1);
		mTitleTextView.setTextSize(14);
		mTitleTextView.setTextColor(0xffffffff);
		// This id is what the web view's BELOW rule refers to.
		mTitleTextView.setId(1);
		
		layout.addView(mTitleTextView, LayoutParams.FILL_PARENT, edge);
		
		rlparams = new RelativeLayout.LayoutParams(edge, edge);
		rlparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		mCloseImageView = new ImageView(context);
		mCloseImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mCloseImageView.setImageResource(android.R.drawable.btn_dialog);
		
		// The close button is added after the title, so it is drawn over the title's right end.
		layout.addView(mCloseImageView, rlparams);
		
		rlparams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rlparams.addRule(RelativeLayout.BELOW, mTitleTextView.getId());
		
		mWebView = new GSWebViewBase(context);
		// Turning swallowing off routes back to the listener below, which clicks the close button.
		mWebView.setSwallowKey(false); 
		mWebView.setWebViewListener(new GSWebViewBase.IGSWebViewListener() {

			@Override
			public void onKeyDownSwallowKeyNO() {
				// back closes the popup as its close button does
				mCloseImageView.performClick();
			}

			@Override
			public void sendString(String string) {
			}
		});
	
		WebSettings settings = mWebView.getSettings();
		
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(false); // a new window opens in this popup
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {		
				
				mTitleTextView.setText(title);
				// Selecting the view is needed for the endless marquee set above to start
				// scrolling.
				mTitleTextView.setSelected(true);
			}

		});
		
		mWebView.setWebViewClient(new WebViewClient());
		
		layout.addView(mWebView, rlparams);
		
		addView(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
}
