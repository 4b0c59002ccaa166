/*
 * Collects device information in the background and, when the network is usable, stores it in
 * params with the IMSI as subscriber key. Otherwise it records the first reason found, checked in
 * order: 401 for a SIM that is not ready, 402 for no connection, 404 for an emulator. The activity
 * is finished and transferred either way.
 */
package com.obtario.measy2app;

import android.os.AsyncTask;

import com.obtario.measy2app.util.DeviceInfo;

final class NonUiDeviceCheckTask extends AsyncTask<Object, Object, Integer> {

	final GateNonUIActivity activity;
	
	NonUiDeviceCheckTask(GateNonUIActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress("檢查裝置中…");
	}
	
	@Override
	protected Integer doInBackground(Object... args) {
		DeviceInfo deviceInfo = DeviceInfo.collectDeviceInfo(activity);
		if (deviceInfo != null) {
			if (deviceInfo.isNetworkUsable(activity)) {
				activity.params.deviceInfo = deviceInfo;
				activity.params.subscriberKey = deviceInfo.simInfo.imsi;
				return 1;
			} else {
				if (!deviceInfo.simInfo.isSimReady()) {
					activity.params.resultCode = 401;
				} else if (!DeviceInfo.isNetworkConnected(activity)) {
					activity.params.resultCode = 402;
				} else if (deviceInfo.isEmulator()) {
					activity.params.resultCode = 404;
				}
			}
		}
		// Also reached when collectDeviceInfo returns null, in which case no result code is set.
		return -1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		activity.dismissProgress();
		activity.finishAndTransfer();
	}
	
}
