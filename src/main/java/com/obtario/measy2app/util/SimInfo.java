/*
 * Plain holder for the SIM and carrier values that DeviceInfo fills from TelephonyManager.
 */
package com.obtario.measy2app.util;

import android.telephony.TelephonyManager;

public final class SimInfo {

	public String imei;
	public String imsi;
	public String simSerialNumber;

	public String networkOperator;
	public String simOperator;
	public String mcc;
	public String mnc;
	int simState;
	int phoneType;

	public SimInfo() {
	}

	/**
	 * Ready only when the stored state equals SIM_STATE_READY; a fresh instance holds 0, which
	 * does not match.
	 */
	public final boolean isSimReady() {
		return simState == TelephonyManager.SIM_STATE_READY;
	}
}
