/*
 * Dialog button handler that records in the shared session that the user declined, clearing
 * userAgreed, and then hands control to proceed.
 */
package com.obtario.measy2app;

import android.content.DialogInterface;

final class DeclineDialogListener implements DialogInterface.OnClickListener {
    final GateActivity activity;

    DeclineDialogListener(GateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        activity.params.userAgreed = false;
        activity.proceed();
    }
}
