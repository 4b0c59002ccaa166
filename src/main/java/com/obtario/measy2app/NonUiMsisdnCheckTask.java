/*
 * Polls the server to learn whether the phone number is now known, then tells the activity what to
 * do next. checkMsisdn returns 1 on success and 2 when the number is still not found after
 * polling. It returns 3 otherwise, having written a result code into params. onPostExecute moves
 * to payment state 5 for 1, shows a retry alert for 2, or clears the payment and finishes for 3.
 */
package com.obtario.measy2app;

import android.os.AsyncTask;

import com.obtario.measy.client.MeasyClient;

import org.json.JSONException;
import org.json.JSONObject;

final class NonUiMsisdnCheckTask extends AsyncTask<Object, Object, Integer> {

	final GateNonUIActivity activity;
	
	NonUiMsisdnCheckTask(GateNonUIActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress("驗證身份中…");
	}
	
	@Override
	protected Integer doInBackground(Object... args) {
		return checkMsisdn();
	}

	@Override
	protected void onPostExecute(Integer result) {
		activity.dismissProgress();
		if (result == 1) {
			activity.handlePaymentState(5);
		} else if (result == 2) {
			// check msisdn after successful sms
			activity.showAlert("系統尚未收到認證簡訊，請按繼續，再次發送一則免費簡訊至50123，簡訊發送後若未自動返回APP，請按返回鍵即可。");
		} else if (result == 3) {
			activity.payment = null;
			activity.finishAndTransfer();
		}
	}
	
	private Integer checkMsisdn() {
		// Defaults to 3, so network, JSON or interrupt failures and any unrecognised status end
		// the flow.
		int ret = 3;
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
			
			// poll up to five times, three seconds apart
			JSONObject resp = null;
			// The sleep comes before each request, so even an immediate success waits three
			// seconds, and five not-found replies add up to fifteen seconds of sleep.
			for (int i=0; i<5; i++) {
				Thread.sleep(3000);
				resp = MeasyApi.checkMsisdn(activity.params.account, activity.params.appKey, activity.params.packageName, 
						deviceInfo.toString(), activity.params.production);
				// A null reply retries; if the last attempt is null, resp stays null and code 402
				// is set below, even if earlier attempts answered.
				if (resp == null) continue;
				
				String status = resp.optString("status", "status");
				JSONObject result = resp.optJSONObject("result");
				
				if ("success".equals(status)) {
					break;
				} else if ("error_msisdn_not_found".equals(status)) {
					result = resp.optJSONObject("result");
					continue;
				} else if ("error_appkey_invalid".equals(status)) {
					activity.params.resultCode = 109;
					break;
				}
				// Any other status stops polling at once; the check below then assigns 999.
				break;
			}
			
			if (resp == null) {
				activity.params.resultCode = 402;
			} else {
				String status = resp.optString("status", "status");
				
				if ("success".equals(status)) {
					ret = 1;
				} else if ("error_msisdn_not_found".equals(status)) {
					ret = 2;
				} else if (!"error_appkey_invalid".equals(status)) {
					activity.params.resultCode = 999;
				}
			}
		} catch (JSONException ex) {
			ex.getMessage();
			activity.params.resultCode = 999;
		} catch (InterruptedException ex) {
			ex.printStackTrace();
			ex.getMessage();
			activity.params.resultCode = 999;
		}
		
		return ret;
	}
}
