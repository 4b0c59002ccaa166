package com.norvato.epaywebcomp;

import android.app.ProgressDialog;

/**
 * Takes the "Please wait" dialog of AuthRequest away after a few seconds, if the page has not
 * done so by then.
 */
public final class ProgressThread extends Thread
{
    private static final long WAIT_MILLIS = 3000;

    private final AuthRequest activity;

    public ProgressThread(AuthRequest activity)
    {
        this.activity = activity;
        // Daemon, so a pending wait never keeps the process alive.
        setDaemon(true);
    }

    @Override
    public void run()
    {
        try {
            Thread.sleep(WAIT_MILLIS);
        } catch (InterruptedException e) {
            // An interrupt ends the thread without touching the dialog.
            return;
        }
        // The dialog may only be touched on the UI thread. The check repeats there because the
        // page may have dismissed it during the wait.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialog progressDialog = activity.progressDialog;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
