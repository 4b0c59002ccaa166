package com.sylelor.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.StandInMarketBillingService;
import com.sylelor.showhand.Launcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Google Play billing v2 driven as the shop drives it, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ZenteFenBillingServiceTest {

    @Test
    public void purchaseReportsBillingUnavailable() throws Exception {
        Activity activity = Launcher.start().get();
        StandInMarketBillingService store = new StandInMarketBillingService(RuntimeEnvironment.getApplication());
        // Binding to the v2 billing action in package com.android.vending yields this store
        // object.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(StandInMarketBillingService.ACTION).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "MarketBillingService"), store);

        // Callbacks land here in order: first billing support, then the purchase response.
        final List<Object> answers = new ArrayList<Object>();
        // The handler is on the main looper, so callbacks run only when idleUntil idles that
        // looper.
        ZenteFenPurchaseObserver observer = new ZenteFenPurchaseObserver(activity, new Handler(Looper.getMainLooper())) {
            @Override
            public void onBillingSupported(boolean supported) {
                answers.add(supported);
            }

            @Override
            public void onPurchaseStateChange(ZenteFenPurchaseConsts.PurchaseState purchaseState, String itemId,
                    int quantity, long purchaseTime, String developerPayload) {
            }

            @Override
            public void onPurchaseStateChange(String signedData, String signature) {
            }

            @Override
            public void onRequestPurchaseResponse(ZenteFenBillingService.RequestPurchase request,
                    ZenteFenPurchaseConsts.ResponseCode responseCode) {
                answers.add(request.mProductId + " " + responseCode);
            }

            @Override
            public void onRestoreTransactionsResponse(ZenteFenBillingService.RestoreTransactions request,
                    ZenteFenPurchaseConsts.ResponseCode responseCode) {
            }
        };
        ZenteFenBillingService billing = new ZenteFenBillingService();
        billing.setContext(activity);
        // Registration is static. It comes before any request so responses reach the observer, and
        // it is undone at the end so later tests don't get them.
        ZenteFenPurchaseResponseHandler.register(observer);

        // True only means the request was sent. The answer arrives later, as false.
        assertTrue(billing.checkBillingSupported());
        assertTrue(billing.requestPurchase("chips_100", "G42"));
        Launcher.idleUntil(() -> answers.size() == 2);

        assertEquals(false, answers.get(0));
        assertEquals("chips_100 RESULT_BILLING_UNAVAILABLE", answers.get(1));
        // requests().get(0) is the billing-supported check. get(1) is the purchase, which carries
        // the payload.
        assertEquals("G42", store.requests().get(1).getString("DEVELOPER_PAYLOAD"));
        billing.unbind();
        ZenteFenPurchaseResponseHandler.unregister(observer);
    }
}
