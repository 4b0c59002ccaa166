/*
 * Dialog button handler that records the user's agreement in the shared session, then lets the
 * gate activity continue through proceed.
 */
package com.obtario.measy2app;

import android.content.DialogInterface;

final class AcceptDialogListener implements DialogInterface.OnClickListener {
    final GateActivity activity;

    AcceptDialogListener(GateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        activity.params.userAgreed = true;
        activity.proceed();
    }
}
