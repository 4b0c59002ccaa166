/*
 * Sends the final payment confirmation in the background, behind a progress dialog. The request
 * carries the carrier code and server transaction number from IdentityConfirmTask, plus the
 * session's extraData. submitTransaction maps the server status to resultCode, with 200 for
 * success, and keeps any detail message, so advanceStep then moves to the result step with the
 * matching text. The activity proceeds when the task ends, whatever the outcome.
 */
package com.obtario.measy2app;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

final class TransactionSubmitTask extends AsyncTask<Void, Void, Void> {

    final GateActivity activity;

    TransactionSubmitTask(GateActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
        activity.setupProgress("您的交易即將完成…");
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return submitTransaction();
    }

    @Override
    protected final void onPostExecute(Void result) {
        activity.dismissProgress();
        activity.proceed();
    }

    private Void submitTransaction() {
        JSONObject json = new JSONObject();
        try {
            json.put("mccmnc", activity.params.mccmnc);
            json.put("measyTrxNo", activity.params.measyTrxNo);
            // extraData is sent under "data". A null value leaves the key out, because
            // JSONObject.put removes a key when given null.
            json.put("data", activity.params.extraData);
            String jsonStr = json.toString();
            new StringBuilder("json: ").append(jsonStr);
            JSONObject resultObject = MeasyApi.confirmPayment(
                    activity.params.account,
                    activity.params.appKey,
                    activity.params.packageName,
                    jsonStr,
                    activity.params.production
            );
            if (resultObject != null) {
                // A missing status reads as "status" and falls through to code 999.
                String status = resultObject.optString("status", "status");
                new StringBuilder("status: ").append(status);
                // Every status, success included, sets a positive code, so the next advanceStep
                // goes to step 6.
                if ("success".equals(status))
                    activity.params.resultCode = 200;
                else if ("error_op_invalid".equals(status))
                    activity.params.resultCode = 102;
                else if ("error_op".equals(status))
                    activity.params.resultCode = 101;
                else if ("error_trx".equals(status))
                    activity.params.resultCode = 400;
                else if ("error_trx_expired".equals(status))
                    activity.params.resultCode = 100;
                else if ("error_user_cancel".equals(status))
                    activity.params.resultCode = 201;
                else if ("error_user_confirm".equals(status))
                    activity.params.resultCode = 105;
                else if ("error_password".equals(status))
                    activity.params.resultCode = 108;
                else if ("error_appkey_invalid".equals(status))
                    activity.params.resultCode = 109;
                else if ("error_nonactive".equals(status))
                    activity.params.resultCode = 110;
                else
                    activity.params.resultCode = 999;
                // A non-empty detailMsg replaces the fixed message advanceStep would pick for the
                // code.
                if (resultObject.has("result")) {
                    if (resultObject.optJSONObject("result").has("detailMsg")) {
                        String detailMsg = resultObject.optJSONObject("result").optString("detailMsg", "");
                        activity.params.serverMessage = detailMsg;
                    }
                }
            } else {
                // A null response is treated as a network problem, code 402.
                activity.params.resultCode = 402;
            }
        } catch (JSONException e) {
            e.getMessage();
            // A JSON failure while building the request ends as code 999.
            activity.params.resultCode = 999;
        }
        return null;
    }
}
