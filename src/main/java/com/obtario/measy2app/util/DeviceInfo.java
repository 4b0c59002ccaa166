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
    
	public static DeviceInfo collectDeviceInfo(Context context) {
		DeviceInfo deviceInfo = new DeviceInfo();
		// 收集设备信息
		deviceInfo.model = android.os.Build.MODEL;
		new StringBuilder().append("Build.BRAND: ").append(Build.BRAND);
		new StringBuilder().append("Build.MODEL: ").append(Build.MODEL);
		new StringBuilder().append("Build.PRODUCT: ").append(Build.PRODUCT);
		new StringBuilder().append("Build.VERSION.CODENAME: ").append(Build.VERSION.CODENAME);
		new StringBuilder().append("Build.VERSION.RELEASEL: ").append(Build.VERSION.RELEASE);
		deviceInfo.product = android.os.Build.PRODUCT;
		deviceInfo.codename = android.os.Build.VERSION.CODENAME;
		deviceInfo.release = android.os.Build.VERSION.RELEASE;

		deviceInfo.density = context.getResources().getDisplayMetrics().density;
		deviceInfo.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		deviceInfo.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		deviceInfo.densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		deviceInfo.androidId = Settings.System.getString(
				context.getContentResolver(), Settings.System.ANDROID_ID);
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			deviceInfo.macAddress = info.getMacAddress();	
		}		

		SimInfo sim_info = new SimInfo();
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		sim_info.imei = tm.getDeviceId();
		new StringBuilder().append("Imei: ").append(tm.getDeviceId());
		sim_info.imsi = tm.getSubscriberId();
		new StringBuilder().append("Imsi: ").append(tm.getSubscriberId());
		sim_info.simSerialNumber = tm.getSimSerialNumber();
		new StringBuilder().append("SimSerialNo: ").append(tm.getSimSerialNumber());
		sim_info.networkOperator = tm.getNetworkOperator();
		new StringBuilder().append("NetworkOperator: ").append(tm.getNetworkOperator());
		sim_info.simOperator = tm.getSimOperator();
		new StringBuilder().append("SimOperator: ").append(tm.getSimOperator());
		sim_info.simState = tm.getSimState();
		new StringBuilder().append("SimState: ").append(tm.getSimState());
		sim_info.phoneType = tm.getPhoneType();
		new StringBuilder().append("PhoneType: ").append(tm.getPhoneType());
		String simOperator = tm.getSimOperator();
		if (!TextUtils.isEmpty(simOperator)) {
			sim_info.mcc = simOperator.substring(0, 3);
			sim_info.mnc = simOperator.substring(3, simOperator.length());
		}
		deviceInfo.simInfo = sim_info;

		if (isMobileConnected(context)) {
			deviceInfo.networkType = 0;
		} else if (isWifiConnected(context)) {
			deviceInfo.networkType = 1;
		}

		return deviceInfo;
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo networkinfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
		return ((networkinfo != null) && (networkinfo.isConnected()));
	}

	private static boolean isMobileConnected(Context context) {
		NetworkInfo mNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
		try {
			if(mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
		} catch (Exception exception) {
			exception.getStackTrace();
		}
		return false;
	}

	private static boolean isWifiConnected(Context context) {
		NetworkInfo mWiFiNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
		try {
			if(mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		} catch (Exception exception) {
			exception.getStackTrace();
		}
		return false;
	}

	public final boolean isEmulator() {
		return "sdk".equals(model)
				|| "google_sdk".equals(model)
				|| "sdk".equals(product)
				|| "google_sdk".equals(product)
				|| "generic".equals(hardware);
	}

	public final boolean isNetworkUsable(Context context) {
		return simInfo.isSimReady() && isNetworkConnected(context)	&& !isEmulator();
	}
}
