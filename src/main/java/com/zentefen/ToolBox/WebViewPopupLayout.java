/*
 * Builds a framed popup in code: a rounded translucent panel holding a title bar, a close button
 * at its top right, and a WebView filling the space below. The WebView's page title drives the
 * title bar, which scrolls as a marquee. A caller takes over the inner WebView through
 * setWebViewTransport, which wires the close button at the same time. The WebView is destroyed
 * when the layout is detached from its window.
 */
package com.zentefen.ToolBox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

public class WebViewPopupLayout extends FrameLayout {
	private TextView        mTitleTextView;
	private ImageView       mCloseImageView;
	private WebView         mWebView;

	public WebViewPopupLayout(Context context) {
		super(context);
		initialize(context);
	}

	public WebViewPopupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public WebViewPopupLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Once detached, the WebView is destroyed and unusable, so a detached instance cannot be
		// shown again.
		mWebView.destroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming every touch that reaches the frame stops it from passing to views behind the
		// popup.
		return true;
	}

	public void setWebViewTransport(WebView.WebViewTransport transport, View.OnClickListener onCloseClickListener) {
		mCloseImageView.setOnClickListener(onCloseClickListener);
		// The transport now carries mWebView, and whoever created it still has to send its message
		// for the new window to load here.
		transport.setWebView(mWebView);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initialize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// These sizes scale with density: at a density of 2.0, 6dp gives 12px, 24dp gives 48px and
		// 4dp gives 8px.
		int padding6 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, dm);
		int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);

		RelativeLayout contentLayout = new RelativeLayout(context);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(0x99000000);
		drawable.setCornerRadius(padding6);
		contentLayout.setBackgroundDrawable(drawable);
		contentLayout.setPadding(padding6, padding6, padding6, padding6);

		RelativeLayout.LayoutParams RL_MM_TOP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		RL_MM_TOP.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		mTitleTextView = new TextView(context);
		// The right padding equals the close button's width, so the title text does not run under
		// the button.
		mTitleTextView.setPadding(spacing, 0, height, 0);
		mTitleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mTitleTextView.setBackgroundColor(0xff359ad6);
		mTitleTextView.setSingleLine(true);
		mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mTitleTextView.setMarqueeRepeatLimit(-1);
		mTitleTextView.setTextSize(14);
		mTitleTextView.setTextColor(Color.WHITE);
		// The ID lets the WebView's BELOW rule place it under the title.
		mTitleTextView.setId(1);
		contentLayout.addView(mTitleTextView, LayoutParams.MATCH_PARENT, height);

		RelativeLayout.LayoutParams RL_WW_RT = new RelativeLayout.LayoutParams(height, height);
		RL_WW_RT.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		RL_WW_RT.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		mCloseImageView = new ImageView(context);
		mCloseImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mCloseImageView.setImageResource(android.R.drawable.btn_dialog);
		contentLayout.addView(mCloseImageView, RL_WW_RT);

		RelativeLayout.LayoutParams RL_MM = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RL_MM.addRule(RelativeLayout.BELOW, mTitleTextView.getId());

		mWebView = new WebView(context);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setSupportZoom(false);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				mTitleTextView.setText(title);
				// A marquee scrolls only while its view is selected or focused, and
				// setMarqueeRepeatLimit(-1) keeps it repeating.
				mTitleTextView.setSelected(true);
			}
		});
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing the
		// URLs to another app.
		mWebView.setWebViewClient(new WebViewClient());

		contentLayout.addView(mWebView, RL_MM);

		addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
