/*
 * Default web gate: startPayment opens WEBActivity, which ends with a result code and a Bundle
 * that toResultJson maps to a status. WebPageClient uses the static helpers to spot the
 * confirmation page and to decide which links stay inside the WebView.
 */
package com.obtario.measy2app.gate.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obtario.measy2app.MeasyApi;
import com.obtario.measy2app.gate.PaymentGate;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WEBGate extends PaymentGate {
	
	@Override
	public final void startPayment(Activity fromActivity, String measyTrxNo, Bundle authParameters, boolean production) {
		// 開啟行動便利付程式
		Intent goIntent = new Intent(fromActivity, WEBActivity.class);
		// These two keys are added to the caller's own Bundle. WEBActivity.onCreate reads them
		// along with AuthUrl, BarEnable and validWebURLs.
		authParameters.putString("MeasyTrxNo", measyTrxNo);
		authParameters.putBoolean("Production", production);
		goIntent.putExtras(authParameters);
	  
		// start to authorize
		fromActivity.startActivityForResult(goIntent, REQUESTCODE_AUTHORIZE);
	}
	
	@Override
	public final JSONObject toResultJson(int requestCode, Bundle result) {
		JSONObject resultJson = new JSONObject();
		try {
			// 200 and 201 map to fixed statuses; any other code takes ErrorCode from the Bundle,
			// e.g. 104 gives "error_user_auth".
			if (requestCode == 200) {
				resultJson.put("status", "success");
			} else if (requestCode == 201) {
				resultJson.put("status", "error_user_cancel");
			} else {
				resultJson.put("status", result.get("ErrorCode"));
			}
			
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return resultJson;
	}
	
	@Override
	public final Bundle toBundle(JSONObject authParameters) {
		Bundle bundle = new Bundle();
		try {
			bundle.putString("AuthUrl", authParameters.getString("authUrl"));
			bundle.putString("MeasyTrxNo", authParameters.getString("measyTrxNo"));
			
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * Whether the path belongs to the payment confirmation page.
	 */
	public static boolean isConfirmPaymentUrl(String path) {
		// Matches anywhere in the path, so "/x/iap/confirmpayment/y" counts; a null path gives
		// false.
		return path != null && path.indexOf("/iap/confirmpayment") >= 0;
	}
	
	/**
	 * Whether the URL starts with one of the given prefixes.
	 */
	public static boolean isWhitelistedUrl(String url, ArrayList<String> whiteListURLs) {
		boolean whiteListed = false;
		for (int i = 0; i < whiteListURLs.size(); i++) {
			// A plain prefix test: "abc/def" passes for the prefix "abc", and an empty list passes
			// nothing.
			if (url.startsWith(whiteListURLs.get(i))) {
				whiteListed = true;
				break;
			}
		}
		
		return whiteListed;
	}
	
	public static String getFeedbackErrorUrl(boolean production) {
		return MeasyApi.baseUrl(production) + "/measy/feedbackerror";
	}
}
