/*
 * Button handler that starts a MsisdnCheckTask, which polls the server for the phone number and
 * then updates the gate activity.
 */
package com.obtario.measy2app;

import android.view.View;

final class VerifyMsisdnClickListener implements View.OnClickListener {
    final GateActivity activity;

    VerifyMsisdnClickListener(GateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        new MsisdnCheckTask(activity).execute();
    }
}
