package com.sylelor.purchaseV3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play in-app billing (version 3) for the shop: setup, the owned purchases, the purchase
 * flow and consuming. One asynchronous operation at a time; listeners are called on the main
 * thread.
 */
public class ZenteFenIabHelper {
    /**
     * Store response codes. The negative codes are this helper's own and never come from the
     * store.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int IABHELPER_MISSING_TOKEN = -1007;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String BILLING_BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String BILLING_PACKAGE = "com.android.vending";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(ZenteFenIabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(ZenteFenIabResult result, ZenteFenPurchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(ZenteFenIabResult result, ZenteFenInventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(ZenteFenPurchase purchase, ZenteFenIabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<ZenteFenPurchase> purchases, List<ZenteFenIabResult> results);
    }

    private final Context mContext;
    /**
     * Results of the worker-thread operations are posted here so their listeners run on the main
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    private boolean mSetupDone = false;
    private boolean mAsyncInProgress = false;
    /**
     * Names the running operation in the error thrown when another one is started.
     */
    private String mAsyncOperation = "";
    /**
     * Matched in handleActivityResult to recognize the buy screen's result.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * The key would check the store's signatures; the shop leaves that to its server.
     */
    public ZenteFenIabHelper(Context context, String base64PublicKey) {
        // The application context is kept, so the binding does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Binds the store's billing service; the listener learns whether billing can be used.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setup runs once; dispose clears the flag so it can run again.
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        mServiceConn = new ServiceConnection() {
            // Every path below answers the listener once for this connection.
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                // asInterface gives null only for a null binder.
                if (mService == null) {
                    listener.onIabSetupFinished(new ZenteFenIabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                try {
                    // Setup counts as done only when version 3 "inapp" billing is supported. The
                    // other operations check this flag.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new ZenteFenIabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    mSetupDone = true;
                    listener.onIabSetupFinished(new ZenteFenIabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new ZenteFenIabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };

        Intent serviceIntent = new Intent(BILLING_BIND_ACTION);
        serviceIntent.setPackage(BILLING_PACKAGE);
        // A SecurityException counts as a failed bind.
        boolean bound = false;
        try {
            bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
        }
        // Without a bind, onServiceConnected never comes, so the listener is answered here.
        // Clearing the connection keeps dispose from unbinding it.
        if (!bound) {
            mServiceConn = null;
            listener.onIabSetupFinished(new ZenteFenIabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Can be called repeatedly. Clearing the purchase listener makes a later handleActivityResult
     * return false.
     */
    public void dispose() {
        mSetupDone = false;
        if (mServiceConn != null) {
            try {
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
            }
            mServiceConn = null;
        }
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Starts the store's buy screen for the sku; its result comes back through
     * handleActivityResult with the same request code.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Throws IllegalStateException before setup is done or while another async operation runs.
        checkSetupDone("launchPurchaseFlow");
        // The flag stays set until handleActivityResult, unless a failure below clears it first.
        flagStartAsync("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            // On every failure the flag is cleared before the listener runs, so the listener may
            // start another operation.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new ZenteFenIabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the screen starts, so its result can be matched.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new ZenteFenIabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new ZenteFenIabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * The buy screen's result; false when the request code is not the purchase flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request code, or one arriving with no purchase pending, is left to
        // the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        // The listener is cleared before it is called, so a second result with the same code is
        // ignored.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();

        // RESULT_CANCELED is reported as a user cancel, whatever the extras hold.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new ZenteFenIabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        } else if (data == null || resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new ZenteFenIabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        } else if (getResponseCode(data.getExtras()) != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new ZenteFenIabResult(getResponseCode(data.getExtras()),
                    "Problem purchasing item."), null);
        } else {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                // Missing data is reported like unparseable data, as IABHELPER_BAD_RESPONSE.
                if (purchaseData == null || signature == null) {
                    throw new JSONException("no purchase data");
                }
                // The signature is kept with the purchase but not checked here.
                ZenteFenPurchase purchase = new ZenteFenPurchase(ITEM_TYPE_INAPP, purchaseData, signature);
                listener.onIabPurchaseFinished(new ZenteFenIabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new ZenteFenIabResult(IABHELPER_BAD_RESPONSE,
                        "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    /**
     * Lists the owned purchases, with their signatures.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // The store calls block, so they run on a worker thread. The result is posted to the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ZenteFenInventory inventory = new ZenteFenInventory();
                ZenteFenIabResult result;
                try {
                    // After a failed page, the purchases from earlier pages stay in the inventory,
                    // which is still handed to the listener.
                    result = queryPurchases(inventory);
                } catch (RemoteException e) {
                    result = new ZenteFenIabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new ZenteFenIabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // The flag clears before the listener is posted, so the listener may start the
                // next operation, such as a consume.
                flagEndAsync();
                final ZenteFenIabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }, "IabHelper inventory").start();
    }

    public void consumeAsync(final ZenteFenPurchase purchase, final OnConsumeFinishedListener listener) {
        // A one-item list, so results holds exactly one entry.
        consumeAsyncInternal(Collections.singletonList(purchase), new OnConsumeMultiFinishedListener() {
            @Override
            public void onConsumeMultiFinished(List<ZenteFenPurchase> purchases, List<ZenteFenIabResult> results) {
                listener.onConsumeFinished(purchase, results.get(0));
            }
        });
    }

    public void consumeAsync(List<ZenteFenPurchase> purchases, OnConsumeMultiFinishedListener listener) {
        consumeAsyncInternal(purchases, listener);
    }

    /**
     * Marks the running asynchronous operation as ended, so another one may start.
     */
    public synchronized void flagEndAsync() {
        mAsyncInProgress = false;
        mAsyncOperation = "";
    }

    private void consumeAsyncInternal(final List<ZenteFenPurchase> purchases, final OnConsumeMultiFinishedListener listener) {
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ZenteFenIabResult> results = new ArrayList<ZenteFenIabResult>();
                // Purchases are consumed in turn, and a failure does not stop the rest. results
                // lines up with purchases by index.
                for (ZenteFenPurchase purchase : purchases) {
                    results.add(consume(purchase));
                }
                flagEndAsync();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeMultiFinished(purchases, results);
                    }
                });
            }
        }, "IabHelper consume").start();
    }

    private ZenteFenIabResult consume(ZenteFenPurchase purchase) {
        String token = purchase.getToken();
        // A purchase without a token is never sent to the store.
        if (token == null || token.length() == 0) {
            return new ZenteFenIabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        try {
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new ZenteFenIabResult(response, "Error consuming sku " + purchase.getSku());
            }
            return new ZenteFenIabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        } catch (RemoteException e) {
            return new ZenteFenIabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
        }
    }

    /**
     * Owned purchases come in pages. The loop follows INAPP_CONTINUATION_TOKEN until it is null or
     * empty. A failing page returns its error at once.
     */
    private ZenteFenIabResult queryPurchases(ZenteFenInventory inventory) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new ZenteFenIabResult(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (purchaseDataList == null || signatureList == null) {
                return new ZenteFenIabResult(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
            }
            // The data and signature lists are paired by index.
            for (int i = 0; i < purchaseDataList.size(); i++) {
                inventory.addPurchase(new ZenteFenPurchase(ITEM_TYPE_INAPP, purchaseDataList.get(i), signatureList.get(i)));
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && continueToken.length() > 0);
        return new ZenteFenIabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    private static int getResponseCode(Bundle bundle) {
        // A missing bundle or RESPONSE_CODE counts as OK. The code may arrive as Integer or Long,
        // and a Long is narrowed to int.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        return code instanceof Integer ? (Integer) code : (int) ((Long) code).longValue();
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Synchronized with flagEndAsync, which runs on worker threads.
     */
    private synchronized void flagStartAsync(String operation) {
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation(" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }
}
