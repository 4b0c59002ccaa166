/*
 * Sends the payment request for the transaction held in the activity's params on a background
 * thread and writes the server's answer back into params. On success it stores mccmnc, the server
 * transaction number and the allowed web URLs, and builds a result bundle through the gate chosen
 * by mccmnc. Known error statuses each map to a numeric result code, any other status to 999, and
 * no reply to 402. Whatever the outcome, the progress dialog is closed and finishAndTransfer is
 * called, so the activity reads the result from params.
 */
package com.obtario.measy2app;

import android.os.AsyncTask;
import android.os.Bundle;

import com.obtario.measy2app.gate.GateFactory;

import org.json.JSONObject;

final class AuthResultTask extends AsyncTask<Object, Object, Integer> {

	final GateNonUIActivity activity;
	
	AuthResultTask(GateNonUIActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress("確認身分中…");
	}
	
	@Override
	protected Integer doInBackground(Object... args) {
		JSONObject resp = MeasyApi.requestPayment(activity.params.account, activity.params.appKey, activity.params.packageName, activity.params.serviceCode, 
				activity.params.deviceInfo.simInfo.imsi, activity.params.trxNo, activity.params.productName, activity.params.price, activity.params.production);
		
		if (resp == null) {
			activity.params.resultCode = 402;
		} else {
			// A missing status falls back to the literal "status", which matches no branch and so
			// ends as code 999.
			String status = resp.optString("status", "status");
			
			if ("success".equals(status)) {
				JSONObject result = resp.optJSONObject("result");
				JSONObject dataObj = result.optJSONObject("data");
				
				activity.params.mccmnc = resp.optJSONObject("result").optString("mccmnc", "mccmnc");
				activity.params.measyTrxNo = resp.optJSONObject("result").optString("measyTrxNo");
				activity.params.parseValidWebUrls(resp.optJSONObject("result").optString("validWebURL"));
				
				// The bundle is built only when the reply carries a data object; without one,
				// resultBundle is not assigned here.
				if (dataObj != null) {
					Bundle bundle = GateFactory.createGate(activity.params.mccmnc).toBundle(dataObj);
					// BarEnable is false only for mccmnc 46697 and true for every other value.
					bundle.putBoolean("BarEnable", activity.params.mccmnc.equals("46697") ? false : true);
					bundle.putStringArrayList("validWebURLs", activity.params.validWebUrls);
					
					activity.params.resultBundle = bundle;
				}
			} else if ("error_op_invalid".equals(status)) {
				activity.params.resultCode = 102;
			} else if ("error_op".equals(status)) {
				activity.params.resultCode = 101;
			} else if ("error_blacklist".equals(status) || "error_highrisk".equals(status)) {
				// Both the blacklist and the high-risk status share code 103.
				activity.params.resultCode = 103;
			} else if ("error_trx".equals(status)) {
				activity.params.resultCode = 400;
			} else if ("error_appkey_invalid".equals(status)) {
				activity.params.resultCode = 109;
			} else if ("error_nonactive".equals(status)) {
				activity.params.resultCode = 110;
			} else {
				activity.params.resultCode = 999;
			}
			
			// The detail message is copied for any status, success or error, so callers can show
			// it alongside the code.
			if (resp.has("result") && resp.optJSONObject("result").has("detailMsg")) {
				String detailMsg = resp.optJSONObject("result").optString("detailMsg", "");
				activity.params.serverMessage = detailMsg;
			}
		}
		
		// The return value is never read; onPostExecute ignores it and relies on params.
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		activity.dismissProgress();
		activity.finishAndTransfer();
	}
	
}
