/*
 * Shows a full-screen dialog whose WebView loads either a URL or an HTML string, with a title bar
 * that follows the page title and a cross button that closes the dialog. Private WebViewClient and
 * WebChromeClient subclasses handle page events: they pass each event to the optional
 * ZenteFenWebDialogClient and show or hide a progress dialog. With no client, links open in
 * external apps. Dismissing keeps the WebView, so the dialog can be shown again with showWithUrl
 * or showWithContent; the WebView is destroyed only in finalize.
 */
package com.zentefen.ToolBox;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * A full-screen WebView dialog whose page events are forwarded to an optional
 * ZenteFenWebDialogClient.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ZenteFenWebDialog extends Dialog {
    
    /**
     *  ZenteFenWebDialog's control interface.
     */
    public interface ZenteFenWebDialogClient {
        public void onPageStarted(WebView view, String url, Bitmap favicon);
        public void onPageFinished(WebView view, String url);
        /**
         * Returning true stops this dialog's WebView from loading the URL, and returning false
         * lets it load here.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url);
        /**
         * After this call returns, the dialog closes itself.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }
    
    private ZenteFenWebDialogClient mClient;
    private ProgressDialog mProgressDialog;
    private WebView mWebView;
    private TextView mTitleTextView;
    private ImageView mCrossImageView;
    
    public ZenteFenWebDialog(Context context, ZenteFenWebDialogClient client) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        
        // A cancel, such as the back key, only closes the dialog; the client is not told.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zentefen_webdialog_layout);
        
        // The views are looked up under the window's content root.
        View rootView = findViewById(android.R.id.content);
        mWebView = (WebView) rootView.findViewById(R.id.zentefen_webdialog_webview);
        mCrossImageView = (ImageView) rootView.findViewById(R.id.zentefen_webdialog_cross_imageview);
        mTitleTextView = (TextView) rootView.findViewById(R.id.zentefen_webdialog_title_textview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.setWebViewClient(new ZenteFenWebDialogWebViewClient());
        mWebView.setWebChromeClient(new ZenteFenWebDialogChromeClient());
        mCrossImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        
        // Shown at each page start and dismissed at each page finish.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        mClient = client;
    }
    
    /**
     * A null URL is ignored and the dialog stays hidden; the previous page is cleared first so it
     * does not show while the new one loads.
     */
    public void showWithUrl(final String url) {
        if (url != null) {
            mWebView.clearView();
            mWebView.loadUrl(url);
            show();
        }
    }
    
    public void showWithContent(final String content) {
        if (content != null) {
            mWebView.clearView();
            // With a null base URL, relative links in the content have nothing to resolve against.
            mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            show();
        }
    }
    
    public void setTitleTextColor(int TextColor, int backgroundColor) {
        mTitleTextView.setTextColor(TextColor);
        mTitleTextView.setBackgroundColor(backgroundColor);
    }
    
    public void setWebViewBackgroundColor(int backgroundColor) {
        mWebView.setBackgroundColor(backgroundColor);
    }
    
    /**
     * true hides the title bar and frees its space (GONE, not INVISIBLE).
     */
    public void setHideTitle(final boolean mode) {
        mTitleTextView.setVisibility(mode == true ? View.GONE : View.VISIBLE);
    }
    
    /**
     * Lets a caller hand this dialog's WebView to a transport, as a WebChromeClient.onCreateWindow
     * request needs, so the new window opens here.
     */
    public void setWebViewTransport(final WebView.WebViewTransport WVT) {
        WVT.setWebView(mWebView);
    }
    
    /**
     * Calls View.setLayerType by reflection on API 11 and later: true selects a hardware layer and
     * false a software layer. On older versions, or if the call throws, nothing changes.
     */
    public void setWebViewHardwareAcceleration(final boolean mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class<?> viewClass = Class.forName("android.view.View");
                Method m = viewClass.getMethod("setLayerType", 
                        Integer.TYPE, Paint.class);
                m.invoke(mWebView, mode == true ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, 
                null);
            } catch (Exception e) {
            }
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        // The WebView is destroyed only when the dialog is garbage-collected, not when it is
        // dismissed, so the dialog can be shown again. It is destroyed on the UI thread.
        final WebView webView = mWebView;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                webView.destroy();
            }
        });
        super.finalize();
    }
    
    // A customized WebViewClient for mWebView of ZenteFenWebDialog
    private class ZenteFenWebDialogWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The client hears of the page start before the progress dialog appears.
            if (mClient != null) {
                mClient.onPageStarted(view, url, favicon);
            }
            mProgressDialog.show();
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mClient != null) {
                mClient.onPageFinished(view, url);
            }
            mProgressDialog.dismiss();
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Without a client, every navigation opens in an external app and never in this
            // dialog; a link that no app opens does nothing. With a client, a false return loads
            // the page here.
            boolean ret = false;
            if (mClient != null) {
               ret = mClient.shouldOverrideUrlLoading(view, url);
            } else {
            	Intent urlIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				try {
					getContext().startActivity(urlIntent);
				} catch (ActivityNotFoundException e) {
				}
				ret = true;
            }
            return ret;
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mClient != null) {
                mClient.onReceivedError(view, errorCode, description, failingUrl);
            }
            // A load error closes the dialog even when a client is set.
            dismiss();
        }
    }
    
    // A customized WebChromeClient for mWebView of ZenteFenWebDialog
    private class ZenteFenWebDialogChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title bar follows the title of each loaded page, including pages loaded from
            // content strings.
            mTitleTextView.setText(title);
        }
    }

}
