/*
 * Dialog button handler for GateNonUIActivity that records in its shared session that the user
 * declined, then calls its proceed.
 */
package com.obtario.measy2app;

import android.content.DialogInterface;

final class NonUiDeclineDialogListener implements DialogInterface.OnClickListener {
    final GateNonUIActivity activity;

    NonUiDeclineDialogListener(GateNonUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        activity.params.userAgreed = false;
        activity.proceed();
    }
}
