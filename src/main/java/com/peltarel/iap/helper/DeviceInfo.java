package com.peltarel.iap.helper;

/**
 * The device and SIM facts that AuthSession collects for a login.
 */
public final class DeviceInfo {
    /**
     * Public fields with no checks; strings stay null until set, and the ints other than
     * networkType start at 0.
     */
    public String mcc;
    public String mnc;
    public String subscriberId;
    public String deviceId;
    public String simSerialNumber;
    public int simState;
    // ConnectivityManager.TYPE_MOBILE or TYPE_WIFI, -1 = neither
    public int networkType = -1;
    public boolean mobileAvailable;
    public String mobileExtraInfo;
    public int screenHeight;
    public int screenWidth;
    public String packageName;
    public String osVersion;
    public String model;
    public String product;
    public String androidId;
    public String userAgent;
    public String resolution;
}
