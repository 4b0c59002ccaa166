package com.sylelor.purchase;

/**
 * Hands the results of Google Play billing version 2 on to the registered observer.
 */
public class ZenteFenPurchaseResponseHandler {
	private static ZenteFenPurchaseObserver sPurchaseObserver;

	public static synchronized void register(ZenteFenPurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(ZenteFenPurchaseObserver observer) {
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}

	static synchronized void checkBillingSupportedResponse(boolean supported) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postBillingSupported(supported);
		}
	}

	static synchronized void responseCodeReceived(ZenteFenBillingService.RequestPurchase request,
			ZenteFenPurchaseConsts.ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
		}
	}
}
