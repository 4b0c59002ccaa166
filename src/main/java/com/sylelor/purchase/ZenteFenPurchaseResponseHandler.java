package com.sylelor.purchase;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * Hands the results of Google Play billing version 2 on to the registered observer.
 */
public class ZenteFenPurchaseResponseHandler {
	/**
	 * Only one observer at a time; register replaces any earlier one.
	 */
	private static ZenteFenPurchaseObserver sPurchaseObserver;

	public static synchronized void register(ZenteFenPurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(ZenteFenPurchaseObserver observer) {
		// Only the current observer is removed, so a late unregister of an older observer leaves a
		// newer one in place.
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}

	static synchronized void checkBillingSupportedResponse(boolean supported) {
		// With no observer registered, the result is dropped.
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postBillingSupported(supported);
		}
	}

	/** The store's buy screen for a purchase, started from the observer's activity. */
	static synchronized void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.startBuyPageActivity(pendingIntent, intent);
		}
	}

	static synchronized void purchaseResponse(String signedData, String signature) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postPurchaseStateChange(signedData, signature);
		}
	}

	static synchronized void responseCodeReceived(ZenteFenBillingService.RequestPurchase request,
			ZenteFenPurchaseConsts.ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
		}
	}
}
