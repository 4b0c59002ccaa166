/*
 * Asks the server in the background, behind a progress dialog, whether it can identify the
 * device's phone number from the SIM and device details. It needs activity.params.deviceInfo
 * filled beforehand. verifyIdentity sends those details to MeasyApi.checkMsisdn and records
 * failures as result codes in the shared session. onPostExecute either lets the activity proceed
 * or, when the server asks for the number, starts an SmsFlow with the token the server returned.
 */
package com.obtario.measy2app;

import android.os.AsyncTask;

import com.obtario.measy.client.MeasyClient;

import org.json.JSONException;
import org.json.JSONObject;

final class IdentityCheckTask extends AsyncTask<Void, Void, Integer> {
    final GateActivity activity;

    IdentityCheckTask(GateActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
        activity.setupProgress("驗證身份中…");
    }

    @Override
    protected final Integer doInBackground(Void... params) {
        return verifyIdentity();
    }

    @Override
    protected final void onPostExecute(Integer status) {
        activity.dismissProgress();
        // Status 1 covers both a known number and every failure, since a failure only leaves a
        // positive resultCode behind.
        if (status == 1) {
            activity.proceed();
        } else {
            // Status 2 means the number must be confirmed by SMS: the flow is built from the token
            // stored by verifyIdentity, and the activity moves to payment state 1.
            activity.payment = new SmsFlow(activity.params.moToken);
            activity.handlePaymentState(1);
        }
    }

    private Integer verifyIdentity() {
        JSONObject json = new JSONObject();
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
            JSONObject resultObject = MeasyApi.checkMsisdn(
                    activity.params.account,
                    activity.params.appKey,
                    activity.params.packageName,
                    json.toString(),
                    activity.params.production
            );
            if (resultObject != null) {
                // A missing status reads as the literal "status", which matches none of the cases
                // below and so ends as code 999.
                String status = resultObject.optString("status", "status");
                new StringBuilder("status: ").append(status);
                if (!"success".equals(status)) {
                    // Number not found is not a failure here, because the nested result carries a
                    // token and a needMsisdn flag.
                    if ("error_msisdn_not_found".equals(status)) {
                        resultObject = resultObject.optJSONObject("result");
                        String moToken = resultObject.optString("token", "token");
                        String needMsisdn = resultObject.optString("needMsisdn",
                                "needMsisdn");
                        new StringBuilder("moToken: ").append(moToken);
                        activity.params.moToken = moToken;
                        // Only the exact value "yes" gives 2. Any other value, including a missing
                        // one read as "needMsisdn", gives 1, and the activity proceeds with the
                        // token stored but no SMS step.
                        return needMsisdn.equals("yes") ? Integer.valueOf(2) : Integer.valueOf(1);
                    } else if ("error_appkey_invalid".equals(status)) {
                        activity.params.resultCode = 109;
                    } else {
                        activity.params.resultCode = 999;
                    }
                }
            } else {
                // A null response is treated as a network problem, code 402.
                activity.params.resultCode = 402;
            }
        } catch (JSONException e) {
            e.getMessage();
            activity.params.resultCode = 999;
        }
        // Success and every error path end here with 1, and success leaves resultCode untouched.
        return 1;
    }
}
