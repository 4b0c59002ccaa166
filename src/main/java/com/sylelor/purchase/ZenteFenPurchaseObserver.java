package com.sylelor.purchase;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the results of Google Play billing version 2; every callback runs on the observer's
 * Handler.
 */
public abstract class ZenteFenPurchaseObserver {
	private final Handler mHandler;

	public ZenteFenPurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(ZenteFenPurchaseConsts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	/** The store's signed purchase data and its signature. */
	public abstract void onPurchaseStateChange(String signedData, String signature);

	public abstract void onRequestPurchaseResponse(ZenteFenBillingService.RequestPurchase request,
			ZenteFenPurchaseConsts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(ZenteFenBillingService.RestoreTransactions request,
			ZenteFenPurchaseConsts.ResponseCode responseCode);

	void postBillingSupported(final boolean supported) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onBillingSupported(supported);
			}
		});
	}

	void postRequestPurchaseResponse(final ZenteFenBillingService.RequestPurchase request,
			final ZenteFenPurchaseConsts.ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}
}
