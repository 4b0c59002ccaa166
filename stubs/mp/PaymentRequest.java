/*
 * Stand-in for Fortumo's payment SDK (no registry serves it; a billing service): a payment request
 * whose intent starts the stand-in payment screen, MpActivity.
 */
package mp;

import android.content.Context;
import android.content.Intent;

public class PaymentRequest {

    static final String EXTRA_SERVICE_ID = "service_id";
    static final String EXTRA_PRODUCT_NAME = "product_name";
    static final String EXTRA_DISPLAY_STRING = "display_string";

    private final String mServiceId;
    private final String mDisplayString;
    private final String mProductName;

    private PaymentRequest(String serviceId, String displayString, String productName) {
        mServiceId = serviceId;
        mDisplayString = displayString;
        mProductName = productName;
    }

    public Intent toIntent(Context context) {
        Intent intent = new Intent(context, MpActivity.class);
        intent.putExtra(EXTRA_SERVICE_ID, mServiceId);
        intent.putExtra(EXTRA_DISPLAY_STRING, mDisplayString);
        intent.putExtra(EXTRA_PRODUCT_NAME, mProductName);
        return intent;
    }

    public static class PaymentRequestBuilder {
        private String mServiceId;
        private String mDisplayString;
        private String mProductName;

        public PaymentRequestBuilder() {
        }

        /**
         * The secret is ignored in this stub; the real Fortumo builder keeps it with the service
         * id.
         */
        public PaymentRequestBuilder setService(String serviceId, String serviceSecret) {
            mServiceId = serviceId;
            return this;
        }

        public PaymentRequestBuilder setDisplayString(String displayString) {
            mDisplayString = displayString;
            return this;
        }

        public PaymentRequestBuilder setProductName(String productName) {
            mProductName = productName;
            return this;
        }

        public PaymentRequestBuilder setType(int type) {
            return this;
        }

        public PaymentRequestBuilder setIcon(int icon) {
            return this;
        }

        public PaymentRequest build() {
            return new PaymentRequest(mServiceId, mDisplayString, mProductName);
        }
    }
}
