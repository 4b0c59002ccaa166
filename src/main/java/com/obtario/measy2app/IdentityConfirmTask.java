/*
 * Requests the payment in the background for the product, price and SIM subscriber held in the
 * shared session, while a progress dialog is shown. On success it stores the carrier code, the
 * server transaction number and the allowed web URLs. When the server sends data, it also stores a
 * result bundle built by the gate chosen for that carrier. Other statuses become result codes, and
 * any detail message from the server is kept in serverMessage. The activity proceeds once the task
 * ends, whatever the outcome.
 */
package com.obtario.measy2app;

import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONObject;

import com.obtario.measy2app.gate.GateFactory;

final class IdentityConfirmTask extends AsyncTask<Void, Void, Void> {
    final GateActivity activity;

    IdentityConfirmTask(GateActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
        activity.setupProgress("確認身分中…");
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // Needs deviceInfo from DeviceCheckTask, since the IMSI is read from its SIM info.
        JSONObject resultObject = MeasyApi.requestPayment(
                activity.params.account,
                activity.params.appKey,
                activity.params.packageName,
                activity.params.serviceCode,
                activity.params.deviceInfo.simInfo.imsi,
                activity.params.trxNo,
                activity.params.productName,
                activity.params.price,
                activity.params.production
        );
        if (resultObject != null) {
            // A missing status reads as "status" and falls through to code 999.
            String status = resultObject.optString("status", "status");
            new StringBuilder("status: ").append(status);
            if ("success".equals(status)) {
                JSONObject dataObject = resultObject.optJSONObject("result").optJSONObject("data");
                activity.params.mccmnc = resultObject.optJSONObject("result").optString("mccmnc", "mccmnc");
                activity.params.measyTrxNo = resultObject.optJSONObject("result").optString("measyTrxNo");
                new StringBuilder("validWebURL: ").append(resultObject.optJSONObject("result").optString("validWebURL"));
                // The comma-separated URL string is appended to validWebUrls, and that list is
                // later placed into the result bundle.
                activity.params.parseValidWebUrls(resultObject.optJSONObject("result").optString("validWebURL"));
                if (dataObject != null) {
                    // The carrier code picks the gate that turns the data object into a Bundle.
                    // Without data, resultBundle keeps its previous value.
                    Bundle resultBundle = GateFactory.createGate(activity.params.mccmnc).toBundle(dataObject);
                    // BarEnable is false only for mccmnc 46697 and true for every other carrier
                    // code.
                    resultBundle.putBoolean("BarEnable", !activity.params.mccmnc.equals("46697"));
                    resultBundle.putStringArrayList("validWebURLs", activity.params.validWebUrls);
                    activity.params.resultBundle = resultBundle;
                }
            } else if ("error_op_invalid".equals(status))
                activity.params.resultCode = 102;
            else if ("error_op".equals(status))
                activity.params.resultCode = 101;
            else if ("error_blacklist".equals(status) || "error_highrisk".equals(status))
                activity.params.resultCode = 103;
            else if ("error_trx".equals(status))
                activity.params.resultCode = 400;
            else if ("error_appkey_invalid".equals(status))
                activity.params.resultCode = 109;
            else if ("error_nonactive".equals(status))
                activity.params.resultCode = 110;
            else
                activity.params.resultCode = 999;
            // Read for success and errors alike. A non-empty detailMsg replaces the fixed message
            // that advanceStep would pick for the result code.
            if (resultObject.has("result"))
                if (resultObject.optJSONObject("result").has("detailMsg")) {
                    String detailMsg = resultObject.optJSONObject("result").optString("detailMsg", "");
                    activity.params.serverMessage = detailMsg;
                }
        } else activity.params.resultCode = 402;
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        activity.dismissProgress();
        activity.proceed();
    }
}
