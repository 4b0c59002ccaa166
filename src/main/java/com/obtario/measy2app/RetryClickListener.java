/*
 * Retry-button handler that only calls the gate activity's proceed again, leaving the shared
 * session unchanged.
 */
package com.obtario.measy2app;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final GateActivity activity;

    RetryClickListener(GateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.proceed();
    }
}
