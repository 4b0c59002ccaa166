/*
 * Gathers a snapshot of the device in one pass. This covers build identifiers, display metrics,
 * the Android ID, the Wi-Fi MAC, SIM and carrier details from TelephonyManager, and the type of
 * the active network. collectDeviceInfo is the entry point that fills these fields.
 * isNetworkUsable then combines the stored SIM state and build values with a fresh connectivity
 * check.
 */
package com.obtario.measy2app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class DeviceInfo {
    private String hardware;
    
	private String macAddress;
	private String model;// 型号
	private String product;// 产品
	private String codename;// 版本代码
	private String release;// 系统版本

	private float density;// 密度
	public int screenHeight;// 高
	public int screenWidth;// 宽
	private int densityDpi;// dpi

	public String androidId;// Android ID
	public SimInfo simInfo;

	// 0 = mobile, 1 = wifi, -1 = neither
	public int networkType = -1;
    
	/**
	 * The TelephonyManager identifier calls need the phone-state permission on platforms that
	 * enforce it; without it they throw SecurityException, which this method does not catch.
	 */
	public static DeviceInfo collectDeviceInfo(Context context) {
		DeviceInfo deviceInfo = new DeviceInfo();
		// 收集设备信息
		deviceInfo.model = Build.MODEL;
		deviceInfo.product = Build.PRODUCT;
		deviceInfo.codename = Build.VERSION.CODENAME;
		deviceInfo.release = Build.VERSION.RELEASE;

		deviceInfo.density = context.getResources().getDisplayMetrics().density;
		deviceInfo.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		deviceInfo.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		deviceInfo.densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		deviceInfo.androidId = Settings.System.getString(
				context.getContentResolver(), Settings.System.ANDROID_ID);
		// The Wi-Fi lookup is skipped when the service is absent, which leaves macAddress null.
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			deviceInfo.macAddress = info.getMacAddress();	
		}		

		SimInfo simInfo = new SimInfo();
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		simInfo.imei = tm.getDeviceId();
		simInfo.imsi = tm.getSubscriberId();
		simInfo.simSerialNumber = tm.getSimSerialNumber();
		simInfo.networkOperator = tm.getNetworkOperator();
		simInfo.simOperator = tm.getSimOperator();
		simInfo.simState = tm.getSimState();
		simInfo.phoneType = tm.getPhoneType();
		String simOperator = tm.getSimOperator();
		// The operator code is split after three characters into country and network parts, so
		// "12345" gives mcc "123" and mnc "45". An empty or null operator leaves both null.
		if (!TextUtils.isEmpty(simOperator)) {
			simInfo.mcc = simOperator.substring(0, 3);
			simInfo.mnc = simOperator.substring(3, simOperator.length());
		}
		deviceInfo.simInfo = simInfo;

		// Mobile is tested first. Both checks read the same active network, so at most one can
		// match; with no active network, networkType stays -1.
		if (isMobileConnected(context)) {
			deviceInfo.networkType = ConnectivityManager.TYPE_MOBILE;
		} else if (isWifiConnected(context)) {
			deviceInfo.networkType = ConnectivityManager.TYPE_WIFI;
		}

		return deviceInfo;
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return ((networkInfo != null) && (networkInfo.isConnected()));
	}

	/**
	 * Checks only the network type, not whether it is connected. A null active network throws
	 * inside the try and is caught, so the result is false.
	 */
	private static boolean isMobileConnected(Context context) {
		NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		try {
			if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
		} catch (Exception exception) {
		}
		return false;
	}

	/**
	 * Same pattern as isMobileConnected, applied to Wi-Fi.
	 */
	private static boolean isWifiConnected(Context context) {
		NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		try {
			if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		} catch (Exception exception) {
		}
		return false;
	}

	/**
	 * True when the model, product or hardware field matches one of the listed emulator build
	 * values.
	 */
	public final boolean isEmulator() {
		return "sdk".equals(model)
				|| "google_sdk".equals(model)
				|| "sdk".equals(product)
				|| "google_sdk".equals(product)
				|| "generic".equals(hardware);
	}

	/**
	 * Reads simInfo, so it works only on an instance filled by collectDeviceInfo; the connectivity
	 * part is checked live on each call.
	 */
	public final boolean isNetworkUsable(Context context) {
		return simInfo.isSimReady() && isNetworkConnected(context)	&& !isEmulator();
	}
}
