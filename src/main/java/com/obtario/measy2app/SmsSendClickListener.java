/*
 * Send handler that sets payment state 6 and opens the SMS app to send the confirmation message.
 */
package com.obtario.measy2app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SmsSendClickListener implements View.OnClickListener {
    final GateActivity activity;

    SmsSendClickListener(GateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.handlePaymentState(6);
        Uri uri = Uri.parse("sms:55968");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", activity.payment.smsBody);
        intent.putExtra("exit_on_sent", true);
        // The body comes prefilled from the payment flow, and the result returns to the activity
        // under request code 55968001.
        activity.startActivityForResult(intent, 55968001);
    }
}
