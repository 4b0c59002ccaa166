/*
 * Stand-in for the Easy2Pay carrier billing SDK (no registry serves it): the listener that
 * GSEasyToPay implements.
 */
package com.android.easy2pay;

public interface Easy2PayListener {

    void onEvent(String ptxId, String userId, String txId, int eventCode, String description);

    void onError(String ptxId, String userId, String txId, int errCode, String description);

    void onPurchaseResult(String ptxId, String userId, String txId, String priceId, int purchaseCode,
            String description);
}
