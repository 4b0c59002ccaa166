/*
 * Resend handler that sets payment state 5 and opens the SMS app again to send the confirmation
 * message.
 */
package com.obtario.measy2app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SmsResendClickListener implements View.OnClickListener {
    final GateActivity activity;

    SmsResendClickListener(GateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.handlePaymentState(5);
        Uri uri = Uri.parse("sms:55968");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", activity.payment.smsBody);
        intent.putExtra("exit_on_sent", true);
        // The body comes prefilled from the payment flow, and the result returns to the activity
        // under request code 55968001.
        activity.startActivityForResult(intent, 55968001);
    }
}
