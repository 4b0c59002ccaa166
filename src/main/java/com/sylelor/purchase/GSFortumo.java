/*
 * Starts payments with mp.PaymentRequest and gets their outcome as a broadcast in onReceive.
 * startPurchase is the Java entry point and takes a listener and a return URL. nativePurchase
 * instead sets a flag so that onReceive reports through the native queryPayment. Static fields
 * carry the pending purchase from start to broadcast, so a second start before the broadcast
 * overwrites the first one's state. onReceive resets the listener and both strings after
 * reporting.
 */
package com.sylelor.purchase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import com.sylelor.GSGameInstance;

import mp.PaymentRequest;

public class GSFortumo extends BroadcastReceiver {
	// 控制Log
	private static String TAG = "GSFortumoPayment";
	private final static boolean DEBUG_LOG = false;

	public interface GSFortumoListener {
		public void purchaseDone(boolean isSuccess, String orderString);
		public void nativePurchaseDone(boolean isSuccess, String productName);
	}

	/**
	 * Set by startPurchase or setCallBackListener. When it is non-null, onReceive uses it instead
	 * of the native callback.
	 */
	private static GSFortumoListener sCallBackListener = null;
	private static String sReturnUrlString = null;
	private static String sProductNameString = null;
	/**
	 * Set by nativePurchase and cleared only after queryPayment has been called.
	 */
	private static boolean sIsUseNativeFunction = false;
	
	// java的请求码
	public static final int ACTIVITY_FORTUMO_ACTIVITY_CODE = 273822725;

	// Activity 结果回调
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log(Log.DEBUG, "onActivityResult");
	}

	// java进行支付
	public static void startPurchase(Activity context, int iconName,
			String serviceId, String serviceSecret, String displayName,
			String productName, String returnUrl,
			GSFortumoListener gsFortumoListener) {

		sCallBackListener = gsFortumoListener;
		sReturnUrlString = returnUrl;
		sProductNameString = productName;

		PaymentRequest.PaymentRequestBuilder builder = new PaymentRequest.PaymentRequestBuilder();
		builder.setService(serviceId, serviceSecret);
		builder.setDisplayString(displayName);
		// 出现在支付确认那个界面的商品名（比如钻石）
		builder.setProductName(productName);
		builder.setType(0);
		builder.setIcon(iconName);

		PaymentRequest pr = builder.build();

		Intent nextIntent = pr.toIntent(context);
		// The fixed request code lets the host activity recognize this activity's result.
		context.startActivityForResult(nextIntent,
				ACTIVITY_FORTUMO_ACTIVITY_CODE);
	}

	// 设置原生层的监听器
	private static void setCallBackListener(GSFortumoListener listner) {
		sCallBackListener = listner;
	}

	// 原生层进行支付
	private static void nativePurchase(String serviceId, String serviceSecret,
			String displayName, String productName) {
		
		sIsUseNativeFunction = true;
		sProductNameString = productName;
		GSGameInstance gs = GSGameInstance.getSharedInstance();
		Activity activity = gs.getActivity();
		ApplicationInfo appInfo = activity.getApplicationInfo();

		PaymentRequest.PaymentRequestBuilder builder = new PaymentRequest.PaymentRequestBuilder();
		builder.setService(serviceId, serviceSecret);
		builder.setDisplayString(displayName);
		builder.setProductName(productName);

		 builder.setType(0);

		builder.setIcon(appInfo.icon);

		PaymentRequest pr = builder.build();

		Intent nextIntent = pr.toIntent(activity);
		activity.startActivityForResult(nextIntent,
				ACTIVITY_FORTUMO_ACTIVITY_CODE);
	}

	// 原生的回调声明
	public native static void queryPayment(boolean isSuccess, String orderString);

	// 回调
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		Log(Log.DEBUG, "billing_status:  " + bundle.getInt("billing_status"));
		Log(Log.DEBUG, "credit_amount:   " + bundle.getString("credit_amount"));
		Log(Log.DEBUG, "credit_name:     " + bundle.getString("credit_name"));
		Log(Log.DEBUG, "message_id:      " + bundle.getString("message_id"));
		Log(Log.DEBUG, "payment_code:    " + bundle.getString("payment_code"));
		Log(Log.DEBUG, "price_amount:    " + bundle.getString("price_amount"));
		Log(Log.DEBUG,
				"price_currency:  " + bundle.getString("price_currency"));
		Log(Log.DEBUG, "product_name:    " + bundle.getString("product_name"));
		Log(Log.DEBUG, "service_id:      " + bundle.getString("service_id"));
		Log(Log.DEBUG, "user_id:         " + bundle.getString("user_id"));

		boolean isSuccess = false;
		// Any other status counts as failure, including a missing key, which getInt reads as 0.
		int billingStatus = bundle.getInt("billing_status");
		// 2表示成功
		if(billingStatus == 2){
			isSuccess = true;
		}

		try {
			// The listener takes precedence. When both a listener and the native flag are set, the
			// flag stays true after this broadcast.
			if (sCallBackListener != null) {
				sCallBackListener.purchaseDone(isSuccess, sReturnUrlString);
				// Both listener methods are called: purchaseDone gets the return URL and
				// nativePurchaseDone gets the product name.
				sCallBackListener
						.nativePurchaseDone(isSuccess, sProductNameString);
			} else if (sIsUseNativeFunction) {
				queryPayment(isSuccess, sProductNameString);
				sIsUseNativeFunction = false;
			}
		} catch (Exception e) {

		}
		
		// sIsUseNativeFunction is not reset here; only the native branch above clears it.
		sCallBackListener = null;
		sReturnUrlString = null;
		sProductNameString = null;
	}

	/**
	 * Only INFO and DEBUG are handled, and the DEBUG_LOG check returns before either one is
	 * written.
	 */
	private static void Log(int level, String log) {
		if(DEBUG_LOG == false){
			return;
		}

		switch (level) {
		case Log.INFO: {
			Log.i(TAG, log);
		}
			break;
		case Log.DEBUG: {
			Log.d(TAG, log);
		}
			break;
		}
	}
}
