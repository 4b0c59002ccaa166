/*
 * Stand-in for the Play Store's in-app billing service (version 3). It answers unpaid: billing is
 * supported, nothing is owned, and a purchase is not completed (RESPONSE_CODE 1). Only a test's
 * own call of setCompletesPurchases(true) gives a purchase a buy screen: its buy intent carries a
 * purchase json and a signature computed from it, and the item is owned once the buy screen
 * completes the sale (buyScreenResult(), what the screen gives back); a cancelled buy owns nothing. Consuming what is not owned fails
 * (8). Under Robolectric a test or run hands it to bindService for
 * "com.android.vending.billing.InAppBillingService.BIND".
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInInAppBillingService extends IInAppBillingService.Stub {

    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context mContext;
    private final Map<String, String[]> mOwned = new LinkedHashMap<String, String[]>(); // token -> sku, json, signature
    private boolean mCompletesPurchases = false;
    private Intent mBuyScreenResult = null;
    private String[] mSale = null; // token, sku, json, signature of the buy screen's sale

    public StandInInAppBillingService(Context context) {
        mContext = context;
    }

    /** Only for a test: purchases complete (paid) from now on. */
    public synchronized void setCompletesPurchases(boolean completes) {
        mCompletesPurchases = completes;
    }

    /** The buy screen of the last purchase completes the sale; what it gives back (RESULT_OK with this data). */
    public synchronized Intent buyScreenResult() {
        if (mSale != null) {
            mOwned.put(mSale[0], new String[] { mSale[1], mSale[2], mSale[3] });
            mSale = null;
        }
        return mBuyScreenResult;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Always OK here, whatever the version or type; the Play Store answers 3 (billing
        // unavailable) for a version it does not support.
        return RESULT_OK;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle response = new Bundle();
        for (String[] owned : mOwned.values()) {
            if (owned[0].equals(sku)) {
                response.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                return response;
            }
        }
        if (!mCompletesPurchases) {
            response.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            return response;
        }
        try {
            String token = UUID.randomUUID().toString();
            String json = new JSONObject()
                    .put("orderId", "stand-in." + mOwned.size())
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", token).toString();
            String signature = sign(json);
            mSale = new String[] { token, sku, json, signature };

            mBuyScreenResult = new Intent();
            mBuyScreenResult.putExtra("RESPONSE_CODE", RESULT_OK);
            mBuyScreenResult.putExtra("INAPP_PURCHASE_DATA", json);
            mBuyScreenResult.putExtra("INAPP_DATA_SIGNATURE", signature);
            response.putInt("RESPONSE_CODE", RESULT_OK);
            response.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0,
                    new Intent(mBuyScreenResult).setPackage(PACKAGE), PendingIntent.FLAG_IMMUTABLE));
        } catch (JSONException e) {
            response.putInt("RESPONSE_CODE", 6);
        }
        return response;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> purchases = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        // All owned items come in one answer whatever the type, and no INAPP_CONTINUATION_TOKEN is
        // ever set, so the list never pages.
        for (String[] owned : mOwned.values()) {
            skus.add(owned[0]);
            purchases.add(owned[1]);
            signatures.add(owned[2]);
        }
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", RESULT_OK);
        response.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        response.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        response.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return response;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return mOwned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    static String sign(String json) {
        try {
            // A plain digest, not the Play Store's RSA signature, so it will not verify against
            // the app's public key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
