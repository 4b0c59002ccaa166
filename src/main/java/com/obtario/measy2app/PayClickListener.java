/*
 * Button handler that starts a transaction of price 2.0 through the activity's client, numbered as
 * "D" followed by the current time in milliseconds.
 */
package com.obtario.measy2app;

import android.view.View;

import java.util.Calendar;

final class PayClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	PayClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		try {
			String measyTrxNo = "D" + Calendar.getInstance().getTimeInMillis();
			activity.client.executeTrx(measyTrxNo, 2.0, "神奇藥水", activity.clientReady);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
