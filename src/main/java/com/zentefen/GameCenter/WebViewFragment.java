/*
 * Hosts a JavaScript-enabled WebView that loads the URL given by setUrl. It loads when its view is
 * created and again whenever the fragment is shown, and it stops loading when hidden. Its client
 * intercepts alert, openapp and market links instead of letting the page navigate.
 */
package com.zentefen.GameCenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentefen.ToolBox.CodeUtility;

import java.util.HashSet;
import java.util.List;

public class WebViewFragment extends AbstractGameCenterFragment {

	public static final String TAG = WebViewFragment.class.getSimpleName();
	
	private String url;
	
	private WebView viewContentWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.zentefen_gamecenter_webview, container, false);

		viewContentWebView = (WebView) v.findViewById(R.id.webview);
		WebSettings webSettings = viewContentWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		viewContentWebView.setWebViewClient(new MoreWebViewClient());

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		reload();
	}

	@Override
	public void onResume() {
		super.onResume();
		displayActionbar(true);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (hidden) {
			viewContentWebView.stopLoading();
		} else {
			reload();
		}
	}

	/**
	 * Must be set before the view is created to load automatically; otherwise call reload
	 * afterwards.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public void reload() {
		// A null or empty URL leaves the WebView as it is.
		if (!TextUtils.isEmpty(url)) {
			viewContentWebView.loadUrl(url);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

    private class MoreWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Matches the marker anywhere in the URL. The marker is removed, the rest is passed
			// through CodeUtility.URLDecode, and the result is shown in a non-cancelable dialog
			// with only OK.
			if (url.indexOf("alert://,") >= 0) {
				url = CodeUtility.URLDecode(url.replace("alert://,", ""));

				AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
        		mAlertDialogBuilder.setCancelable(false);
        
        		AlertDialog ad = mAlertDialogBuilder.create();
        		ad.setMessage(url);
        		ad.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), (Message) null);
        		ad.show();
        
        		// Returning true keeps the WebView from loading the intercepted link itself.
        		return true;
			} else if (url.indexOf("openapp://") >= 0) {
				url = url.replace("openapp://", "");
				String[] splitString = url.split(",");
				if (splitString.length > 1) {
				    String packageName = CodeUtility.URLDecode(splitString[0]);
				    String urlString = CodeUtility.URLDecode(splitString[1]);

				    // Collects installed package names into a set to check whether the target
				    // package is present.
				    List<ApplicationInfo> packageList = getActivity().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

				    HashSet<String> applicationMap = new HashSet<String>();
				    for (ApplicationInfo ai : packageList) {
				        applicationMap.add(ai.packageName);
				    }

				    if (applicationMap.contains(packageName)) {
				        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
				        // a package with no launcher activity: its page opens instead
				        startActivity(intent != null ? intent : new Intent(Intent.ACTION_VIEW, Uri.parse(urlString)));
				    } else {
				        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlString)));
				    }
				}

				return true;
			} else if (url.indexOf("market://details?id=") >= 0) {
				// Store links are handed to whichever app handles ACTION_VIEW for them.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				
				return true;
			}
			else {
				// Any other URL gets the default WebViewClient handling.
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

    }
}
