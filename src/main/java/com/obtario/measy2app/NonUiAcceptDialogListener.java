/*
 * Dialog button handler for GateNonUIActivity that marks the user as agreeing in its shared
 * session, then calls its proceed.
 */
package com.obtario.measy2app;

import android.content.DialogInterface;

final class NonUiAcceptDialogListener implements DialogInterface.OnClickListener {
    final GateNonUIActivity activity;

    NonUiAcceptDialogListener(GateNonUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        activity.params.userAgreed = true;
        activity.proceed();
    }
}
