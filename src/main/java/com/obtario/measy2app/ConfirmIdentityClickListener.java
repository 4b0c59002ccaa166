/*
 * Button handler that starts an IdentityConfirmTask, which requests the payment in the background
 * and then calls the activity's proceed.
 */
package com.obtario.measy2app;

import android.view.View;

final class ConfirmIdentityClickListener implements View.OnClickListener {
    final GateActivity activity;

    ConfirmIdentityClickListener(GateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        new IdentityConfirmTask(activity).execute();
    }
}
