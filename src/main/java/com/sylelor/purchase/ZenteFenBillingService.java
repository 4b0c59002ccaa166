package com.sylelor.purchase;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;

import java.security.SecureRandom;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play billing version 2: sends requests to the store's market billing service. A request
 * made before the service is bound waits until it is; the store's answers reach the observer
 * registered with ZenteFenPurchaseResponseHandler. After a sale the store sends IN_APP_NOTIFY; the
 * purchase information is asked for, handed to the observer and its notifications confirmed.
 */
public class ZenteFenBillingService implements ServiceConnection {
	/**
	 * Sent as API_VERSION in every request bundle.
	 */
	private static final int API_VERSION = 1;

	private Context mContext;
	private IMarketBillingService mService;
	private boolean mBound = false;
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

	/**
	 * Handles the two store broadcasts, IN_APP_NOTIFY and PURCHASE_STATE_CHANGED. It is registered
	 * only while the service is bound.
	 */
	private final BroadcastReceiver mStoreReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// IN_APP_NOTIFY carries only a notification id, so the purchase itself has to be asked
			// for with GET_PURCHASE_INFORMATION.
			if (ZenteFenPurchaseConsts.ACTION_NOTIFY.equals(intent.getAction())) {
				new GetPurchaseInformation(new String[] {
						intent.getStringExtra(ZenteFenPurchaseConsts.NOTIFICATION_ID) }).runRequest();
			} else {
				// The filter admits only two actions, so this branch is PURCHASE_STATE_CHANGED.
				// The observer gets the signed data before the notifications are confirmed.
				String signedData = intent.getStringExtra(ZenteFenPurchaseConsts.INAPP_SIGNED_DATA);
				ZenteFenPurchaseResponseHandler.purchaseResponse(signedData,
						intent.getStringExtra(ZenteFenPurchaseConsts.INAPP_SIGNATURE));
				try {
					// With no "orders" array, the confirmation goes out with an empty id list.
					// Unparseable data skips the confirmation.
					JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
					String[] notifyIds = new String[orders == null ? 0 : orders.length()];
					for (int i = 0; i < notifyIds.length; i++) {
						notifyIds[i] = orders.getJSONObject(i).getString("notificationId");
					}
					new ConfirmNotifications(notifyIds).runRequest();
				} catch (JSONException e) {
				}
			}
		}
	};

	public ZenteFenBillingService() {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Asks the store whether billing is supported; false when the request can't be sent. The
	 * answer goes to the observer's onBillingSupported.
	 */
	public boolean checkBillingSupported() {
		return new CheckBillingSupported().runRequest();
	}

	/**
	 * Asks the store to buy the item; false when the request can't be sent. The store's answer
	 * goes to the observer's onRequestPurchaseResponse.
	 */
	public boolean requestPurchase(String productId, String developerPayload) {
		return new RequestPurchase(productId, developerPayload).runRequest();
	}

	/**
	 * The receiver and the binding are released together, matching bindToMarketBillingService,
	 * which registers the receiver only after a successful bind. An IllegalArgumentException from
	 * an already released one is ignored.
	 */
	public void unbind() {
		if (mBound) {
			try {
				mContext.unregisterReceiver(mStoreReceiver);
				mContext.unbindService(this);
			} catch (IllegalArgumentException e) {
			}
			mBound = false;
		}
		mService = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// Requests queued before the bind are sent in the order they were made. One that still
		// can't be sent is answered with RESULT_BILLING_UNAVAILABLE.
		mService = IMarketBillingService.Stub.asInterface(binder);
		while (!mPendingRequests.isEmpty()) {
			BillingRequest request = mPendingRequests.removeFirst();
			if (!request.run()) {
				request.responseCodeReceived(ZenteFenPurchaseConsts.ResponseCode.RESULT_BILLING_UNAVAILABLE);
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// mBound stays true, so later requests queue until the system reconnects the service.
		mService = null;
	}

	private boolean bindToMarketBillingService() {
		// One binding is enough; further requests queue on it.
		if (mBound) {
			return true;
		}
		Intent intent = new Intent(ZenteFenPurchaseConsts.MARKET_BILLING_SERVICE_ACTION);
		intent.setPackage(ZenteFenPurchaseConsts.MARKET_BILLING_PACKAGE);
		try {
			// A SecurityException counts as not bound, and then no receiver is registered.
			mBound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
			if (mBound) {
				IntentFilter filter = new IntentFilter(ZenteFenPurchaseConsts.ACTION_NOTIFY);
				filter.addAction(ZenteFenPurchaseConsts.ACTION_PURCHASE_STATE_CHANGED);
				mContext.registerReceiver(mStoreReceiver, filter);
			}
		} catch (SecurityException e) {
			mBound = false;
		}
		return mBound;
	}

	/**
	 * One request to the store.
	 */
	abstract class BillingRequest {
		private final String mMethod;

		BillingRequest(String method) {
			mMethod = method;
		}

		/** Sends the request now, or once the service is bound; false when it can't be sent. */
		boolean runRequest() {
			if (run()) {
				return true;
			}
			// The request is queued only when a binding is in place or started. onServiceConnected
			// then sends it.
			if (bindToMarketBillingService()) {
				mPendingRequests.add(this);
				return true;
			}
			return false;
		}

		/**
		 * Returns false only when there is no service or the remote call fails. Any reply from the
		 * store, even an error code, counts as sent.
		 */
		boolean run() {
			if (mService == null) {
				return false;
			}
			Bundle request = new Bundle();
			request.putString(ZenteFenPurchaseConsts.BILLING_REQUEST_METHOD, mMethod);
			request.putInt(ZenteFenPurchaseConsts.BILLING_REQUEST_API_VERSION, API_VERSION);
			request.putString(ZenteFenPurchaseConsts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
			addParams(request);
			try {
				Bundle response = mService.sendBillingRequest(request);
				// Only a purchase request's reply carries a buy intent. The blank Intent is the
				// fill-in intent for the store's screen.
				PendingIntent purchaseIntent = response.getParcelable(ZenteFenPurchaseConsts.BILLING_RESPONSE_PURCHASE_INTENT);
				if (purchaseIntent != null) {
					ZenteFenPurchaseResponseHandler.buyPageIntentResponse(purchaseIntent, new Intent());
				}
				// Numbers outside the known codes map to RESULT_ERROR.
				responseCodeReceived(ZenteFenPurchaseConsts.ResponseCode.valueOf(
						response.getInt(ZenteFenPurchaseConsts.BILLING_RESPONSE_RESPONSE_CODE)));
			} catch (RemoteException e) {
				// Dropping the service makes runRequest queue the request for the next connection.
				mService = null;
				return false;
			}
			return true;
		}

		/**
		 * By default a request has no parameters beyond method, version and package.
		 */
		void addParams(Bundle request) {
		}

		abstract void responseCodeReceived(ZenteFenPurchaseConsts.ResponseCode responseCode);
	}

	class CheckBillingSupported extends BillingRequest {
		CheckBillingSupported() {
			super("CHECK_BILLING_SUPPORTED");
		}

		@Override
		void responseCodeReceived(ZenteFenPurchaseConsts.ResponseCode responseCode) {
			ZenteFenPurchaseResponseHandler.checkBillingSupportedResponse(
					responseCode == ZenteFenPurchaseConsts.ResponseCode.RESULT_OK);
		}
	}

	/**
	 * A purchase request.
	 */
	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload) {
			super("REQUEST_PURCHASE");
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}

		@Override
		void addParams(Bundle request) {
			request.putString(ZenteFenPurchaseConsts.BILLING_REQUEST_ITEM_ID, mProductId);
			// A null payload is left out of the bundle rather than sent.
			if (mDeveloperPayload != null) {
				request.putString(ZenteFenPurchaseConsts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			}
		}

		@Override
		void responseCodeReceived(ZenteFenPurchaseConsts.ResponseCode responseCode) {
			ZenteFenPurchaseResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	/**
	 * Asks for the purchases of the notifications; the store answers with PURCHASE_STATE_CHANGED.
	 */
	class GetPurchaseInformation extends BillingRequest {
		private final String[] mNotifyIds;

		GetPurchaseInformation(String[] notifyIds) {
			super("GET_PURCHASE_INFORMATION");
			mNotifyIds = notifyIds;
		}

		@Override
		void addParams(Bundle request) {
			// A new random nonce for each request, which the store echoes in the signed purchase
			// data.
			request.putLong(ZenteFenPurchaseConsts.BILLING_REQUEST_NONCE, new SecureRandom().nextLong());
			request.putStringArray(ZenteFenPurchaseConsts.BILLING_REQUEST_NOTIFY_IDS, mNotifyIds);
		}

		/**
		 * The purchases arrive later as a broadcast, so this response code is not used.
		 */
		@Override
		void responseCodeReceived(ZenteFenPurchaseConsts.ResponseCode responseCode) {
		}
	}

	/**
	 * Tells the store that the purchases of the notifications were received.
	 */
	class ConfirmNotifications extends BillingRequest {
		private final String[] mNotifyIds;

		ConfirmNotifications(String[] notifyIds) {
			super("CONFIRM_NOTIFICATIONS");
			mNotifyIds = notifyIds;
		}

		@Override
		void addParams(Bundle request) {
			request.putStringArray(ZenteFenPurchaseConsts.BILLING_REQUEST_NOTIFY_IDS, mNotifyIds);
		}

		@Override
		void responseCodeReceived(ZenteFenPurchaseConsts.ResponseCode responseCode) {
		}
	}

	/**
	 * The request that restores the purchases of the account; the shop does not send it.
	 */
	public class RestoreTransactions {
	}
}
