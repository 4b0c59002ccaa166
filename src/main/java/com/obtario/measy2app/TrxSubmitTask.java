/*
 * Confirms the pending payment with the server in the background, sending the mccmnc, server
 * transaction number and extra data that earlier steps stored in params. The reply status is
 * mapped to a result code in params: 200 for success, specific codes for known errors, 999 for
 * unknown statuses or JSON failures, 402 for no reply. Any detail message is copied as well, and
 * the activity is finished and transferred afterwards.
 */
package com.obtario.measy2app;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

final class TrxSubmitTask extends AsyncTask<Object, Object, Integer> {

	final GateNonUIActivity activity;
	
	TrxSubmitTask(GateNonUIActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress("您的交易即將完成…");
	}
	
	@Override
	protected Integer doInBackground(Object... args) {
		return submitTransaction();
	}

	@Override
	protected void onPostExecute(Integer result) {
		activity.dismissProgress();
		activity.finishAndTransfer();
	}
	
	private Integer submitTransaction() {
		JSONObject resultObj = new JSONObject();
		
		try {
			resultObj.put("mccmnc", activity.params.mccmnc);
			resultObj.put("measyTrxNo", activity.params.measyTrxNo);
			resultObj.put("data", activity.params.extraData);
			
			// The three fields travel as one JSON string; a null reply is recorded as 402, the
			// code the device check uses for no connection.
			JSONObject resp = MeasyApi.confirmPayment(activity.params.account, activity.params.appKey, activity.params.packageName,
					resultObj.toString(), activity.params.production);
			
			if (resp == null) {
				activity.params.resultCode = 402;
			} else {
				// An absent status becomes the literal "status" and falls through to 999.
				String status = resp.optString("status", "status");
				
				if ("success".equals(status)) {
					activity.params.resultCode = 200;
				} else if ("error_op_invalid".equals(status)) {
					activity.params.resultCode = 102;
				} else if ("error_op".equals(status)) {
					activity.params.resultCode = 101;
				} else if ("error_trx".equals(status)) {
					activity.params.resultCode = 400;
				} else if ("error_trx_expired".equals(status)) {
					activity.params.resultCode = 100;
				} else if ("error_user_cancel".equals(status)) { 
					activity.params.resultCode = 201;
				} else if ("error_user_confirm".equals(status)) { 
					activity.params.resultCode = 105;
				} else if ("error_password".equals(status)) { 
					activity.params.resultCode = 108;
				} else if ("error_appkey_invalid".equals(status)) {
					activity.params.resultCode = 109;
				} else if ("error_nonactive".equals(status)) {
					activity.params.resultCode = 110;
				} else {
					activity.params.resultCode = 999;
				}
				
				// Copied for every status, so a successful confirmation can carry a server message
				// too.
				if (resp.has("result") && resp.optJSONObject("result").has("detailMsg")) {
					String detailMsg = resp.optJSONObject("result").optString("detailMsg", "");
					activity.params.serverMessage = detailMsg;
				}
			}
		} catch (JSONException ex) {
			ex.getMessage();
			activity.params.resultCode = 999;
		}
		
		// The return value is unused; onPostExecute reads the outcome from params.
		return null;
	}
	
}
