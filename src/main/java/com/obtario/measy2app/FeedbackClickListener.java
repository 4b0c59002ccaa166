/*
 * Opens the server's error feedback page in a browser for the current server transaction.
 */
package com.obtario.measy2app;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

final class FeedbackClickListener implements View.OnClickListener {
    final GateActivity activity;

    FeedbackClickListener(GateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Does nothing until IdentityConfirmTask has stored a non-empty measyTrxNo. The number is
        // appended directly after ?measyTrxNo= on the base URL chosen by the production flag.
        if (!TextUtils.isEmpty(activity.params.measyTrxNo)) {
            String baseUrl = MeasyApi.baseUrl(activity.params.production) + "/measy/feedbackerror";
            Uri uri = Uri.parse(
                new StringBuilder(baseUrl)
                    .append("?measyTrxNo=")
                    .append(activity.params.measyTrxNo)
                    .toString()
            );
            Intent browser = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(browser);
        }
    }
}
