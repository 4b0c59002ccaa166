/*
 * Stand-in for the Play Store's market billing service (version 2). By default billing is
 * unavailable: every request is answered RESULT_BILLING_UNAVAILABLE (3). Only a test's own call of
 * setSells(true) makes it support billing and sell: a purchase request is answered with a purchase
 * intent that completes the sale when it is sent (the buy screen's part); the store then sends
 * IN_APP_NOTIFY with the sale's notification id, answers GET_PURCHASE_INFORMATION with
 * PURCHASE_STATE_CHANGED (signed data made from the request: item, payload, package and nonce, and
 * a signature computed from it) and keeps the notifications that are confirmed. Under Robolectric
 * a test or run hands it to bindService for "com.android.vending.billing.MarketBillingService.BIND".
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInMarketBillingService extends IMarketBillingService.Stub {

    public static final String ACTION = "com.android.vending.billing.MarketBillingService.BIND";
    private static final String ACTION_BUY = "com.android.vending.billing.stand_in.BUY";
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    private final Context mContext;
    private final List<Bundle> mRequests = new ArrayList<Bundle>();
    private final Map<String, JSONObject> mSales = new LinkedHashMap<String, JSONObject>(); // notification id -> order
    private final List<String> mConfirmed = new ArrayList<String>();
    private boolean mSells = false;

    public StandInMarketBillingService(Context context) {
        mContext = context;
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent buy) {
                completeSale(buy);
            }
        }, new IntentFilter(ACTION_BUY));
    }

    /** Only for a test: billing is supported and purchases are sold from now on, or not. */
    public synchronized void setSells(boolean sells) {
        mSells = sells;
    }

    @Override
    public synchronized Bundle sendBillingRequest(Bundle request) {
        mRequests.add(request);
        Bundle response = new Bundle();
        if (!mSells) {
            response.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return response;
        }
        String method = request.getString("BILLING_REQUEST");
        String packageName = request.getString("PACKAGE_NAME");
        // No com.android.vending.billing.RESPONSE_CODE broadcast follows, unlike the Play Store's
        // version 2 service, which sends one for each request id.
        response.putInt("RESPONSE_CODE", RESULT_OK);
        response.putLong("REQUEST_ID", mRequests.size());
        if ("REQUEST_PURCHASE".equals(method)) {
            Intent buy = new Intent(ACTION_BUY).setPackage(mContext.getPackageName())
                    .putExtra("ITEM_ID", request.getString("ITEM_ID"))
                    .putExtra("DEVELOPER_PAYLOAD", request.getString("DEVELOPER_PAYLOAD"))
                    .putExtra("PACKAGE_NAME", packageName);
            response.putParcelable("PURCHASE_INTENT",
                    PendingIntent.getBroadcast(mContext, mRequests.size(), buy, PendingIntent.FLAG_IMMUTABLE));
        } else if ("GET_PURCHASE_INFORMATION".equals(method)) {
            try {
                JSONArray orders = new JSONArray();
                for (String notifyId : request.getStringArray("NOTIFY_IDS")) {
                    if (mSales.containsKey(notifyId)) {
                        orders.put(mSales.get(notifyId));
                    }
                }
                String signedData = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", orders).toString();
                // Signed with the digest of StandInInAppBillingService.sign, not the store's RSA
                // key.
                mContext.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(packageName)
                        .putExtra("inapp_signed_data", signedData)
                        .putExtra("inapp_signature", StandInInAppBillingService.sign(signedData)));
            } catch (JSONException e) {
                response.putInt("RESPONSE_CODE", 6);
            }
        } else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
            for (String notifyId : request.getStringArray("NOTIFY_IDS")) {
                if (mSales.containsKey(notifyId)) {
                    mConfirmed.add(notifyId);
                }
            }
        }
        return response;
    }

    /** The buy screen's part: the sale is made and the store notifies the buyer's package. */
    private synchronized void completeSale(Intent buy) {
        String notifyId = UUID.randomUUID().toString();
        try {
            mSales.put(notifyId, new JSONObject()
                    .put("notificationId", notifyId)
                    .put("orderId", "stand-in." + mSales.size())
                    .put("packageName", buy.getStringExtra("PACKAGE_NAME"))
                    .put("productId", buy.getStringExtra("ITEM_ID"))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", buy.getStringExtra("DEVELOPER_PAYLOAD")));
        } catch (JSONException e) {
            return;
        }
        mContext.sendBroadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY")
                .setPackage(buy.getStringExtra("PACKAGE_NAME")).putExtra("notification_id", notifyId));
    }

    /** The requests received, oldest first. */
    public synchronized List<Bundle> requests() {
        return new ArrayList<Bundle>(mRequests);
    }

    /** The notification ids that the buyer confirmed, oldest first. */
    public synchronized List<String> confirmed() {
        return new ArrayList<String>(mConfirmed);
    }
}
