/*
 * Re-checks in the background whether the server now knows the device's phone number. It sends the
 * same SIM and device details as IdentityCheckTask up to three times, pausing before each try.
 * checkMsisdn turns the last response into status 1 (known), 2 (still not found) or 3 (error,
 * recorded in resultCode). onPostExecute then either advances the payment state, or rewrites the
 * status dialog asking the user to confirm again or resend, or drops the payment flow and
 * proceeds.
 */
package com.obtario.measy2app;

import android.os.AsyncTask;

import com.obtario.measy.client.MeasyClient;

import org.json.JSONException;
import org.json.JSONObject;

final class MsisdnCheckTask extends AsyncTask<Void, Void, Integer> {
    final GateActivity activity;

    MsisdnCheckTask(GateActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
        activity.setupProgress("驗證身份中…");
    }

    @Override
    protected final Integer doInBackground(Void... params) {
        return checkMsisdn();
    }

    @Override
    protected final void onPostExecute(Integer status) {
        activity.dismissProgress();
        if (status == 1) {
            // The number is known, so the payment moves on to state 5.
            activity.handlePaymentState(5);
        } else if (status == 2) {
            activity.statusDialog.setMessage("狀態：尚未收到認證簡訊\n\n" +
                    "請再次按下確定，確認是否成功開通首消。若無開通則可按重新發送按鈕重新發送開通簡訊。若欲取消可按取消按鈕。");
        } else if (status == 3) {
            // On error the SMS flow is dropped, and proceed runs with the recorded result code.
            activity.payment = null;
            activity.proceed();
        }
    }

    private Integer checkMsisdn() {
        JSONObject json = new JSONObject();
        // Stays 3 unless the final response is success or not found, so every error path returns
        // 3.
        int status = 3;
        try {
            json.put("imsi", activity.params.deviceInfo.simInfo.imsi);
            json.put("imei", activity.params.deviceInfo.simInfo.imei);
            json.put("simSerialNumber", activity.params.deviceInfo.simInfo.simSerialNumber);
            json.put("mcc", activity.params.deviceInfo.simInfo.mcc);
            json.put("mnc", activity.params.deviceInfo.simInfo.mnc);
            json.put("iapClientVersion", MeasyClient.getVersion());
            json.put("apnType", activity.params.deviceInfo.networkType);
            json.put("heightPixel", activity.params.deviceInfo.screenHeight);
            json.put("widthPixel", activity.params.deviceInfo.screenWidth);
            json.put("udid", activity.params.deviceInfo.androidId);
            JSONObject resultObject = null;
            // At most three requests, each after a 3000 ms sleep, so three not-found answers mean
            // at least 9 s of waiting.
            for (int i = 0; i < 3; ++i) {
                Thread.sleep(3000L);
                resultObject = MeasyApi.checkMsisdn(
                        activity.params.account,
                        activity.params.appKey,
                        activity.params.packageName,
                        json.toString(),
                        activity.params.production
                );
                // A null response is retried. If all three are null, the null reaches the check
                // below and gives code 402.
                if (resultObject == null)
                    continue;
                String resultStatus = resultObject.optString("status", "status");
                resultObject.optJSONObject("result");
                // Retry only while the number is still not found; success or any other status ends
                // the loop at once.
                if ("success".equals(resultStatus) || !"error_msisdn_not_found".equals(resultStatus))
                    break;
                resultObject.optJSONObject("result");
                new StringBuilder("Retry to check msisdn ").append(i);
            }
            // Maps the last response seen: success gives 1, not found gives 2, and an invalid app
            // key or any other status sets 109 or 999 and keeps 3.
            if (resultObject != null) {
                String resultStatus = resultObject.optString("status", "status");
                new StringBuilder("status: ").append(resultStatus);
                if ("success".equals(resultStatus))
                    status = 1;
                else if ("error_msisdn_not_found".equals(resultStatus))
                    status = 2;
                else if ("error_appkey_invalid".equals(resultStatus))
                    activity.params.resultCode = 109;
                else
                    activity.params.resultCode = 999;
            } else {
                activity.params.resultCode = 402;
            }
        } catch (JSONException e) {
            e.getMessage();
            activity.params.resultCode = 999;
        } catch (InterruptedException e) {
            // An interrupted sleep ends the check as error 999.
            e.printStackTrace();
            e.getMessage();
            activity.params.resultCode = 999;
        }
        return status;
    }
}
