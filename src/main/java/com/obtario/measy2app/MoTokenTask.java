/*
 * Asks the server whether the device's phone number is known, sending SIM, screen and network
 * details that earlier steps stored in params. fetchMoToken returns 1 to end the flow, or 2 when
 * the server wants the number and has issued a token. onPostExecute branches on that value,
 * starting an SMS flow for 2. Error statuses write a result code into params and still return 1.
 */
package com.obtario.measy2app;

import android.os.AsyncTask;

import com.obtario.measy.client.MeasyClient;

import org.json.JSONException;
import org.json.JSONObject;

final class MoTokenTask extends AsyncTask<Object, Object, Integer> {

	final GateNonUIActivity activity;
	
	MoTokenTask(GateNonUIActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress("驗證身份中…");
	}
	
	@Override
	protected Integer doInBackground(Object... args) {
		return fetchMoToken();
	}

	@Override
	protected void onPostExecute(Integer result) {
		activity.dismissProgress();
		// Result 1 covers success and every error; on error the code is already stored in params.
		if (result == 1) {
			activity.finishAndTransfer();
		} else if (result == 2) {
			// moToken was stored by fetchMoToken before it returned 2, so the SMS flow receives
			// the token from this reply.
			activity.payment = new SmsFlow(activity.params.moToken);
			activity.handlePaymentState(1);
		}
	}
	
	private Integer fetchMoToken() {
		// Defaults to 1, so a null reply, an error status or a JSON failure all end the flow.
		int ret = 1;
		JSONObject deviceInfo = new JSONObject();
		
		try {
			deviceInfo.put("imsi", activity.params.deviceInfo.simInfo.imsi);
			deviceInfo.put("imei", activity.params.deviceInfo.simInfo.imei);
			deviceInfo.put("simSerialNumber", activity.params.deviceInfo.simInfo.simSerialNumber);
			deviceInfo.put("mcc", activity.params.deviceInfo.simInfo.mcc);
			deviceInfo.put("mnc", activity.params.deviceInfo.simInfo.mnc);
			deviceInfo.put("iapClientVersion", MeasyClient.getVersion());
			deviceInfo.put("apnType", activity.params.deviceInfo.networkType);
			deviceInfo.put("heightPixel", activity.params.deviceInfo.screenHeight);
			deviceInfo.put("widthPixel", activity.params.deviceInfo.screenWidth);
			deviceInfo.put("udid", activity.params.deviceInfo.androidId);
			
			JSONObject resp = MeasyApi.checkMsisdn(activity.params.account, activity.params.appKey, activity.params.packageName, 
					deviceInfo.toString(), activity.params.production);
			
			if (resp == null) {
				activity.params.resultCode = 402;
			} else {
				String status = resp.optString("status", "status");
				
				if ("success".equals(status)) {
					ret = 1;
				} else if ("error_msisdn_not_found".equals(status)) {
					JSONObject result = resp.optJSONObject("result");
					
					// Missing keys fall back to their own names as strings; any needMsisdn other
					// than "yes" yields 1.
					String moToken = result.optString("token", "token");
					String needMsisdn = result.optString("needMsisdn", "needMsisdn");
					
					activity.params.moToken = moToken;
					
					ret = needMsisdn.equals("yes") ? 2 : 1;
				} else if ("error_appkey_invalid".equals(status)) {
					activity.params.resultCode = 109;
				} else {
					activity.params.resultCode = 999;
				}
			}
		} catch (JSONException ex) {
			ex.getMessage();
			// A failure while building the JSON request is reported as code 999.
			activity.params.resultCode = 999;
		}
		
		return ret;
	}
	
}
