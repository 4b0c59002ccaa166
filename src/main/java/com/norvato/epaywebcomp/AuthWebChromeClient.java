package com.norvato.epaywebcomp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The e-pay page's progress and alert() for AuthRequest: the "Please wait" dialog goes away once
 * the page has loaded, and an alert shows as a dialog.
 */
public final class AuthWebChromeClient extends WebChromeClient
{
    /**
     * The activity is read on every callback, so its current progressDialog is the one dismissed.
     */
    private final AuthRequest activity;

    public AuthWebChromeClient(AuthRequest activity)
    {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        ProgressDialog progressDialog = activity.progressDialog;
        // The null and isShowing checks let both this callback and ProgressThread attempt the
        // dismissal, whichever comes first.
        if (newProgress >= 100 && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
    {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .show();
        // Returning true tells WebView the alert is handled here; the page script waits until
        // result.confirm(). The dialog can't be cancelled, so only OK ends that wait.
        return true;
    }
}
