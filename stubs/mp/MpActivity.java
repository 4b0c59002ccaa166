/*
 * Stand-in for Fortumo's payment screen (a billing service). It never charges: when it runs it
 * sends the payment-status broadcast ACTION_PAYMENT_STATUS (the stand-in's own action) with
 * billing_status 3 (failed) and the product name, and finishes cancelled. Only a test's own call
 * of setPays(true) makes it report billing_status 2 (paid) and finish OK.
 */
package mp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MpActivity extends Activity {

    public static final String ACTION_PAYMENT_STATUS = "mp.PAYMENT_STATUS";
    private static final int BILLING_STATUS_BILLED = 2;
    private static final int BILLING_STATUS_FAILED = 3;
    private static boolean sPays = false;

    /** Only for a test: payments succeed from now on, or not. */
    public static void setPays(boolean pays) {
        sPays = pays;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent status = new Intent(ACTION_PAYMENT_STATUS);
        status.setPackage(getPackageName());
        status.putExtra("billing_status", sPays ? BILLING_STATUS_BILLED : BILLING_STATUS_FAILED);
        status.putExtra("product_name", getIntent().getStringExtra(PaymentRequest.EXTRA_PRODUCT_NAME));
        status.putExtra("service_id", getIntent().getStringExtra(PaymentRequest.EXTRA_SERVICE_ID));
        sendBroadcast(status);
        setResult(sPays ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
