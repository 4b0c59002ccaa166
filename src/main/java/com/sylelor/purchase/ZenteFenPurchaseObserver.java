package com.sylelor.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

/**
 * Receives the results of Google Play billing version 2; every callback runs on the observer's
 * Handler.
 */
public abstract class ZenteFenPurchaseObserver {
	private final Activity mActivity;
	private final Handler mHandler;

	public ZenteFenPurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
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

	/**
	 * Posted, so onBillingSupported runs on the observer's Handler whichever thread delivered the
	 * answer.
	 */
	void postBillingSupported(final boolean supported) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onBillingSupported(supported);
			}
		});
	}

	/**
	 * Not posted: this runs on the caller's thread. A failure to send is ignored, and no callback
	 * reports it.
	 */
	void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
		try {
			// This is startIntentSender, not the ForResult variant, so the buy screen's result
			// does not come back to the activity. The outcome arrives later as a broadcast.
			mActivity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
		}
	}

	void postPurchaseStateChange(final String signedData, final String signature) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onPurchaseStateChange(signedData, signature);
			}
		});
	}

	/**
	 * The request is passed along so the listener can tell which product the code belongs to.
	 */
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
