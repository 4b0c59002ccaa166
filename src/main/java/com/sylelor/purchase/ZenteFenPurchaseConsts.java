package com.sylelor.purchase;

/**
 * The constants of Google Play billing version 2.
 */
public class ZenteFenPurchaseConsts {

	/** The states of a purchase, by their number in the store's replies. */
	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED;

		/**
		 * The constant order is the store's numbering: 0 PURCHASED, 1 CANCELED, 2 REFUNDED.
		 * Out-of-range numbers read as CANCELED.
		 */
		public static PurchaseState valueOf(int index) {
			PurchaseState[] values = PurchaseState.values();
			if (index < 0 || index >= values.length) {
				return CANCELED;
			}
			return values[index];
		}
	}

	/** The store's response codes, by their number in its replies. */
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		/**
		 * The constant order is the store's numbering, 0 RESULT_OK to 6 RESULT_ERROR. Reordering
		 * breaks the mapping. Out-of-range numbers become RESULT_ERROR.
		 */
		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = ResponseCode.values();
			if (index < 0 || index >= values.length) {
				return RESULT_ERROR;
			}
			return values[index];
		}
	}

	static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	/**
	 * Used with setPackage, so only the Play Store's service is bound.
	 */
	static final String MARKET_BILLING_PACKAGE = "com.android.vending";

	/**
	 * The store reads and writes these bundle keys by these exact names.
	 */
	static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	static final String BILLING_REQUEST_API_VERSION = "API_VERSION";
	static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	static final String BILLING_REQUEST_NONCE = "NONCE";
	static final String BILLING_REQUEST_NOTIFY_IDS = "NOTIFY_IDS";
	static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	static final String BILLING_RESPONSE_PURCHASE_INTENT = "PURCHASE_INTENT";

	/** What the store sends after a sale: the notification, then the signed purchase data. */
	static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
	static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
	static final String NOTIFICATION_ID = "notification_id";
	static final String INAPP_SIGNED_DATA = "inapp_signed_data";
	static final String INAPP_SIGNATURE = "inapp_signature";
}
