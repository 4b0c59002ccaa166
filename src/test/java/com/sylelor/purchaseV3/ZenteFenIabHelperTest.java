package com.sylelor.purchaseV3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.StandInInAppBillingService;
import com.sylelor.showhand.Launcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Google Play billing v3 driven as the shop drives it, against the unpaid billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ZenteFenIabHelperTest {

    private static final int REQUEST = 53551106;
    private Activity activity;
    private StandInInAppBillingService store;
    /**
     * Shared by all listeners and appended in order. next() waits for the entry after the current
     * size.
     */
    private final List<Object> results = new ArrayList<Object>();

    @Before
    public void startGame() throws Exception {
        activity = Launcher.start().get();
        // A fresh store per test. Only tests that call bindStore can reach it.
        store = new StandInInAppBillingService(activity);
    }

    private void bindStore() {
        // The binding is matched by action and package, so the package must be set on the intent.
        Intent bind = new Intent(StandInInAppBillingService.ACTION).setPackage(StandInInAppBillingService.PACKAGE);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(StandInInAppBillingService.PACKAGE, "InAppBillingService"), store);
    }

    private ZenteFenIabResult setUp(ZenteFenIabHelper helper) throws Exception {
        helper.startSetup(new ZenteFenIabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(ZenteFenIabResult result) {
                results.add(result);
            }
        });
        return (ZenteFenIabResult) next();
    }

    private Object next() throws Exception {
        // The size is taken before waiting, so an older result can't satisfy the wait.
        final int count = results.size();
        Launcher.idleUntil(() -> results.size() > count);
        return results.get(count);
    }

    private final ZenteFenIabHelper.OnIabPurchaseFinishedListener purchased = new ZenteFenIabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(ZenteFenIabResult result, ZenteFenPurchase purchase) {
            results.add(new Object[] { result, purchase });
        }
    };

    private List<ZenteFenPurchase> owned(ZenteFenIabHelper helper) throws Exception {
        helper.queryInventoryAsync(new ZenteFenIabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(ZenteFenIabResult result, ZenteFenInventory inventory) {
                results.add(inventory);
            }
        });
        return ((ZenteFenInventory) next()).getAllPurchases();
    }

    @Test
    public void paidPurchaseIsOwnedListedAndConsumed() throws Exception {
        bindStore();
        store.setCompletesPurchases(true);
        ZenteFenIabHelper helper = new ZenteFenIabHelper(activity, "");
        assertTrue(setUp(helper).isSuccess());
        assertTrue(owned(helper).isEmpty());

        helper.launchPurchaseFlow(activity, "chips_100", REQUEST, purchased, "G42");
        assertEquals(REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // This hands back the store's buy screen result as if the buy activity had finished. True
        // means the request code belonged to this helper.
        assertTrue(helper.handleActivityResult(REQUEST, Activity.RESULT_OK, store.buyScreenResult()));
        // The purchase listener has already run inside handleActivityResult, so the newest entry
        // is read directly.
        Object[] bought = (Object[]) results.get(results.size() - 1);
        assertTrue(((ZenteFenIabResult) bought[0]).isSuccess());
        ZenteFenPurchase purchase = (ZenteFenPurchase) bought[1];
        assertEquals("chips_100", purchase.getSku());

        List<ZenteFenPurchase> inventory = owned(helper);
        assertEquals(1, inventory.size());
        // The listed purchase must keep the exact JSON and signature of the bought one.
        assertEquals(purchase.getOriginalJson(), inventory.get(0).getOriginalJson());
        assertEquals(purchase.getSignature(), inventory.get(0).getSignature());

        helper.launchPurchaseFlow(activity, "chips_100", REQUEST, purchased, "G43");
        // Buying a sku that is still owned is answered with 7 at once, through the listener.
        assertEquals(7, ((ZenteFenIabResult) ((Object[]) results.get(results.size() - 1))[0]).getResponse());

        // Same token as the bought purchase. Once the first entry consumes it, this one is
        // answered with 8.
        ZenteFenPurchase again = new ZenteFenPurchase("inapp", "", "");
        again.setSku("chips_100");
        again.setToken(purchase.getToken());
        helper.consumeAsync(Arrays.asList(purchase, again), new ZenteFenIabHelper.OnConsumeMultiFinishedListener() {
            @Override
            public void onConsumeMultiFinished(List<ZenteFenPurchase> purchases, List<ZenteFenIabResult> consumed) {
                results.add(consumed);
            }
        });
        @SuppressWarnings("unchecked")
        List<ZenteFenIabResult> consumed = (List<ZenteFenIabResult>) next();
        assertTrue(consumed.get(0).isSuccess());
        assertEquals(8, consumed.get(1).getResponse());
        // Consumption removes the purchase from the inventory.
        assertTrue(owned(helper).isEmpty());
    }

    @Test
    public void purchaseEndsUnpaidByDefault() throws Exception {
        bindStore();
        ZenteFenIabHelper helper = new ZenteFenIabHelper(activity, "");
        assertTrue(setUp(helper).isSuccess());

        helper.launchPurchaseFlow(activity, "chips_100", REQUEST, purchased, "G42");
        Object[] bought = (Object[]) results.get(results.size() - 1);
        // Unless setCompletesPurchases(true) is set, the store answers with 1: no purchase, and no
        // buy screen is started.
        assertEquals(1, ((ZenteFenIabResult) bought[0]).getResponse());
        assertNull(bought[1]);
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertTrue(owned(helper).isEmpty());
    }

    @Test
    public void withoutTheStoreSetupFailsAndNothingRuns() throws Exception {
        ZenteFenIabHelper helper = new ZenteFenIabHelper(activity, "");
        // With nothing bound, setup reports 3.
        assertEquals(3, setUp(helper).getResponse());
        try {
            // Purchasing after a failed setup throws IllegalStateException.
            helper.launchPurchaseFlow(activity, "chips_100", REQUEST, purchased, "G42");
            fail("purchase before setup");
        } catch (IllegalStateException expected) {
        }
        // After a failed setup, results are not handled, even for the helper's own request code.
        assertEquals(false, helper.handleActivityResult(REQUEST, Activity.RESULT_OK, new Intent()));
    }
}
