/*
 * Stand-in for the Play Store's market billing service (version 2): billing is unavailable, so
 * every request is answered RESULT_BILLING_UNAVAILABLE (3). Under Robolectric a test or run hands
 * it to bindService for "com.android.vending.billing.MarketBillingService.BIND".
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class StandInMarketBillingService extends IMarketBillingService.Stub {

    public static final String ACTION = "com.android.vending.billing.MarketBillingService.BIND";
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    private final List<Bundle> mRequests = new ArrayList<Bundle>();

    @Override
    public synchronized Bundle sendBillingRequest(Bundle request) {
        mRequests.add(request);
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return response;
    }

    /** The requests received, oldest first. */
    public synchronized List<Bundle> requests() {
        return new ArrayList<Bundle>(mRequests);
    }
}
