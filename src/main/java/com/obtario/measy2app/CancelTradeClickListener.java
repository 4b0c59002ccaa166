/*
 * Cancel-button handler that sets result code 201, which advanceStep turns into the
 * cancelled-trade message, and then lets the activity proceed.
 */
package com.obtario.measy2app;

import android.view.View;

final class CancelTradeClickListener implements View.OnClickListener {
    final GateActivity activity;

    CancelTradeClickListener(GateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.params.resultCode = 201;
        activity.proceed();
    }
}
