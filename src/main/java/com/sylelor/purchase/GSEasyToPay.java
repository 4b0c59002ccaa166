/*
 * Wraps one Easy2Pay instance in static state. init stores the context, builds a listener and
 * creates the instance with fixed settings: the waiting time, full-screen mode and English. The
 * listener turns some error codes and every purchase result into modal alert dialogs.
 * nativePurchase and the lifecycle forwards do nothing until init has run. The stored context is
 * cast to Activity so that the purchase and dialogs can be posted with runOnUiThread, which means
 * init must receive an Activity. Logging is switched off by a constant.
 */
package com.sylelor.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.android.easy2pay.Easy2Pay;
import com.android.easy2pay.Easy2PayListener;

public class GSEasyToPay {
	
	/**
	 * Null until init. nativePurchase, onPause and onResume check for null; makeDialog does not
	 * use it.
	 */
	private static Easy2Pay sInstance;
	private static Easy2PayListener sListener;
	/**
	 * Cast to Activity in nativePurchase and makeDialog, so a plain Context passed to init makes
	 * those calls throw ClassCastException.
	 */
	private static Context sContext;
	private static String TAG = "GSEasyToPayment";
	
	private final static int PURCHASE_WAITING_TIME = 60;
	private final static boolean IS_FULLSCREEN = true;
	private final static boolean DEBUG_LOG = false;
	
	
	// 初始化
	public static void init(Context context, String merchantID, String merchantKey) {
		
		sContext = context;
		sListener = new Easy2PayListener() {
			
			@Override
			public void onEvent(String merchantId, String userId, String paymentId, int eventCode, String description) {
				// Events are only logged; nothing is shown to the user.
				Log(Log.DEBUG, "onEvent(ptxId=" + merchantId + ", userId=" + userId + ", txId=" + paymentId + ", eventCode=" + eventCode + ", description=" + description + ") -- \n\n" + description);
			}
			
			@Override
			public void onError(String ptxId, String userId, String txId, int errCode, String description) {
				
				// Codes outside 301 to 306 show no dialog. Every code, including the ones already
				// logged inside the switch, reaches the log call after it.
				switch(errCode){
				case 302:
					makeDialog("SDK internal error (error code: 302)!");
					Log(Log.DEBUG, "onError(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ");\n\nError(" + errCode + ") -- " + description);
					break;
				case 303:
					makeDialog("Sorry! I can not detect your mobile country and network code. It may cause of you are not inserted a sim card.");
					Log(Log.DEBUG, "onError(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ");\n\nError(" + errCode + ") -- " + description);
					break;
				case 301:
					makeDialog("Price ID is invalid or your mobile network does not support!");
					break;
				case 304:
					makeDialog("Price ID is invalid or your mobile network does not support!");
					Log(Log.DEBUG, "onError(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ");\n\nError(" + errCode + ") -- " + description);
					break;
				case 305:
					makeDialog("SNS sending fail!");
					break;
				case 306:
					makeDialog("Charging fail! Please try again later.");
					break;
				}
				Log(Log.DEBUG, "onError(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ");\n\nError(" + errCode + ") -- " + description);
			}
			
			@Override
			public void onPurchaseResult(String ptxId, String userId, String txId, String priceId, int purchaseCode, String description) {
				String msg = "[Technical info]\n" + "ptxId  = " + ptxId + 
							 "\nuserId = " + userId + 
							 "\ntxId   = " + txId + 
							 "\npriceId      = " + priceId +
							 "\npurchaseCode = " + purchaseCode +
							 "\ndescription  = " + description + "\n";
				
				makeDialog(msg);
				Log(Log.DEBUG, "onPurchaseResult(ptxId=" + ptxId
							+ ", userId=" + userId 
							+ ", txId=" + txId 
							+ ", priceId=" + priceId
							+ ", purchaseCode=" + purchaseCode 
							+ ", description=" + description
							+ ");\n\n");
				return;
			}
		};
		
		// Calling init again replaces the instance, the listener and the stored context.
		sInstance = new Easy2Pay(context, merchantID, merchantKey, PURCHASE_WAITING_TIME, IS_FULLSCREEN, Easy2Pay.Language.EN);
		sInstance.setEasy2PayListener(sListener);
	}
	
	// 支付
	public static void nativePurchase(final String orderId, final String userId, final String skuId) {
		Log(Log.DEBUG, "Easy2Pay is initializing (" + orderId + ", " + userId + ", " + skuId + ") ...");
		
		if (sInstance != null) {
			Activity activity = (Activity)sContext;
			activity.runOnUiThread(new Runnable() {
				
				public void run() {
					sInstance.purchase(orderId, userId, skuId);
				}
			});
		}
	}
	
	// easy2pay 生命周期
	public static void onPause() {
		if(sInstance != null) {
			sInstance.onActivityPause();
		}
	}
	public static void onResume() {
		if(sInstance != null) {
			sInstance.onActivityResume();
		}
	}
	
	/**
	 * The dialog cannot be cancelled, so only the OK button closes it. That button has a null
	 * listener, so it just dismisses the dialog.
	 */
	private static void makeDialog(final String msg) {
		
		Activity activity = (Activity)sContext;
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				
				AlertDialog.Builder alert = new AlertDialog.Builder(sContext);
				
				alert.setCancelable(false);
				alert.setMessage(msg).setPositiveButton("OK", null).show();
				
				return;
			}
		});
	}
	
	
	//-----------------------------------------------------
	// Log
	
	private static void Log(int level, String log){
		if(DEBUG_LOG == false){
			return;
		}
		
		switch(level){
		case Log.INFO:
			{
				Log.i(TAG, log);
			}
			break;
		case Log.DEBUG:
			{
				Log.d(TAG, log);
			}
			break;
		}
	}
}
