/*
 * Collects device details in the background behind a progress dialog. When the network is usable,
 * it stores them and the SIM's IMSI in the shared session for the later server checks.
 */
package com.obtario.measy2app;

import android.os.AsyncTask;

import com.obtario.measy2app.util.DeviceInfo;

final class DeviceCheckTask extends AsyncTask<Void, Void, Integer> {
    final GateActivity activity;

    DeviceCheckTask(GateActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
        activity.setupProgress("檢查裝置中…");
    }

    @Override
    protected final Integer doInBackground(Void... params) {
        DeviceInfo info = DeviceInfo.collectDeviceInfo(activity);
        int status = -1;
        if (info != null) {
            if (info.isNetworkUsable(activity)) {
                activity.params.deviceInfo = info;
                activity.params.subscriberKey = info.simInfo.imsi;
                status = 1;
            } else if (!info.simInfo.isSimReady()) {
                activity.params.resultCode = 401;
            } else if (!DeviceInfo.isNetworkConnected(activity)) {
                activity.params.resultCode = 402;
            } else if (info.isEmulator()) {
                activity.params.resultCode = 404;
            }
        }
        return status;
    }

    @Override
    protected final void onPostExecute(Integer result) {
        activity.dismissProgress();
        // The returned status is ignored, so the activity proceeds in every case.
        activity.proceed();
    }
}
