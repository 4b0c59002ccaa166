package com.sylelor.purchaseV3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it (the item type is always "inapp"). An empty json makes a
 * purchase whose token and sku are set afterwards.
 */
public class ZenteFenPurchase {
    private final String mOriginalJson;
    private final String mSignature;
    private String mSku = "";
    private String mToken = "";

    /**
     * itemType is not read. A JSONException comes only from non-empty json that does not parse.
     */
    public ZenteFenPurchase(String itemType, String json, String signature) throws JSONException {
        mOriginalJson = json;
        mSignature = signature;
        // A null or empty json leaves sku and token as "" until the setters run.
        if (json != null && json.length() > 0) {
            JSONObject obj = new JSONObject(json);
            // optString gives "" for an absent key, so json without productId or purchaseToken
            // still builds.
            mSku = obj.optString("productId");
            mToken = obj.optString("purchaseToken");
        }
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        mSku = sku;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    /**
     * The purchase json; for a purchase made from a token and a sku, a json of those two.
     */
    @Override
    public String toString() {
        // Stored json wins, even if the setters changed sku or token afterwards.
        if (mOriginalJson != null && mOriginalJson.length() > 0) {
            return mOriginalJson;
        }
        try {
            return new JSONObject().put("productId", mSku).put("purchaseToken", mToken).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
