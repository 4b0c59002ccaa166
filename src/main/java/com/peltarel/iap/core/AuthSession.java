/*
 * Holds one login attempt's inputs and outcome. The constructor reads the purchase parameters
 * FetClient put in the launching activity's intent and rejects bad ones. It then reads SIM,
 * network and display details and requires the SIM's subscriber ID to equal the imsi parameter,
 * throwing FetException otherwise. AuthTask later writes the request state, error code, error
 * message and parsed reply into the public fields, using the state constants below. resetState
 * returns the session to the constructor's end state.
 */
package com.peltarel.iap.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;

import com.peltarel.iap.bean.PaymentResult;
import com.peltarel.iap.client.FetClient;
import com.peltarel.iap.client.FetException;
import com.peltarel.iap.helper.DeviceInfo;

public final class AuthSession {
	public String imsi;
	public String spid;
	public String serviceId;
	public String xid;
	public String msisdn;
	public String price;
	public boolean production;
	public String productName;
	public String carrierName;
	/**
	 * Holds one of the state constants below: 1 after construction, and 6 while a request is in
	 * flight.
	 */
	public int state;
	public final int stateSuccess = 1;
	public final int stateNotActivated = 2;
	public final int stateOtherError = 3;
	public final int stateNonActive = 4;
	public final int stateNeedOtp = 5;
	public final int stateRequesting = 6;
	public final int stateSuspended = 7;
	public String errorCode;
	public String errorMessage;
	public String displayMessage;
	public PaymentResult response;
	private Activity activity;

	public AuthSession(Activity activity) throws FetException {
		this.activity = activity;
		spid = this.activity.getIntent().getExtras()
				.getString(FetClient.PARAM_SPID);
		serviceId = this.activity.getIntent().getExtras()
				.getString(FetClient.PARAM_SERVICEID);
		xid = this.activity.getIntent().getExtras()
				.getString(FetClient.PARAM_XID);
		msisdn = this.activity.getIntent().getExtras()
				.getString(FetClient.PARAM_MSISDN);
		price = this.activity.getIntent().getExtras()
				.getString(FetClient.PARAM_PRICE);
		productName = this.activity.getIntent().getExtras()
				.getString(FetClient.PARAM_PRODUCTNAME);
		imsi = this.activity.getIntent().getExtras()
				.getString(FetClient.PARAM_IMSI);
		production = this.activity.getIntent().getExtras()
				.getBoolean(FetClient.PARAM_PRODUCTION);
		carrierName = "遠傳電信";

		// The checks short-circuit, so price is parsed only when spid, serviceId and xid are
		// non-empty. A price of "0" or "-5" fails, and "30" passes.
		if (TextUtils.isEmpty(spid) || TextUtils.isEmpty(serviceId)
				|| TextUtils.isEmpty(xid) || Integer.parseInt(price) <= 0
				|| TextUtils.isEmpty(productName)) {
			throw new FetException("authRequest",
					FetClient.RESULT_ERROR_INVALID_PARAM, "交易參數錯誤。");
		}

		DeviceInfo deviceInfo = new DeviceInfo();
		TelephonyManager tmanager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simInfo = tmanager.getSimOperator();
		// The operator string is split after three digits into MCC and MNC, e.g. "12345" gives
		// "123" and "45".
		if (!TextUtils.isEmpty(simInfo)) {
			deviceInfo.mcc = simInfo.substring(0, 3);
			deviceInfo.mnc = simInfo.substring(3, simInfo.length());
		}
		// These telephony getters need the READ_PHONE_STATE permission.
		deviceInfo.subscriberId = tmanager.getSubscriberId();
		deviceInfo.deviceId = tmanager.getDeviceId();
		deviceInfo.simSerialNumber = tmanager.getSimSerialNumber();
		deviceInfo.simState = tmanager.getSimState();

		ConnectivityManager conMan = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = conMan
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetwork = conMan
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Mobile data wins when both networks are connected; with neither connected, networkType
		// keeps its default.
		if ((mobileNetwork != null) && (mobileNetwork.isAvailable())
				&& (mobileNetwork.isConnected())) {
			deviceInfo.networkType = ConnectivityManager.TYPE_MOBILE;
		} else if ((wifiNetwork != null) && (wifiNetwork.isAvailable())
				&& (wifiNetwork.isConnected())) {
			deviceInfo.networkType = ConnectivityManager.TYPE_WIFI;
		}
		if (mobileNetwork != null) {
			deviceInfo.mobileAvailable = mobileNetwork.isAvailable();
			deviceInfo.mobileExtraInfo = mobileNetwork.getExtraInfo();
		}

		deviceInfo.screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		deviceInfo.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		deviceInfo.packageName = activity.getPackageName();
		deviceInfo.osVersion = Build.VERSION.RELEASE;
		deviceInfo.model = Build.MODEL;
		deviceInfo.product = Build.PRODUCT;
		deviceInfo.androidId = Settings.System.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		deviceInfo.userAgent = System.getProperty("http.agent");
		// Display.getSize arrived in API 13, and older devices use getWidth and getHeight instead.
		// Either way the text puts height first, e.g. 1920X1080.
		if (Build.VERSION.SDK_INT >= 13) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			int height = size.y;
			deviceInfo.resolution = new StringBuilder(String.valueOf(height))
					.append("X").append(width).toString();
		} else {
			Display display = activity.getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			deviceInfo.resolution = new StringBuilder(String.valueOf(height))
					.append("X").append(width).toString();
		}

		// A null subscriber ID, a mismatch or an empty imsi is rejected as error_param_non_imsi.
		// Only a SIM whose subscriber ID equals the supplied imsi reaches stateSuccess.
		if (deviceInfo.subscriberId == null || !deviceInfo.subscriberId.equals(imsi)
				|| TextUtils.isEmpty(imsi)) {
			throw new FetException("authRequest",
					FetClient.RESULT_ERROR_PARAM_NON_SIM, "請檢查您的手機是否有插入SIM 卡。");
		}
		state = stateSuccess;
	}

	/**
	 * Puts the session back in the constructor's final state and clears the error fields; response
	 * is left as it is.
	 */
	public final void resetState() {
		state = stateSuccess;
		errorCode = null;
		errorMessage = null;
	}

}
