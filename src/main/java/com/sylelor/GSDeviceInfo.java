/*
 * Static helpers that read device, app and network details through the context held by
 * GSGameInstance, so GSGameInstance.init must run first. Each getter catches its own exceptions
 * and falls back to "" (or false, or "AndroidPhone") instead of throwing; getMacAddress, getUUID
 * and checkInternetConnection are the exceptions noted on them. A notify ID is kept in a static
 * field. needUpdateGame hands an update prompt to GSUpdateAPK on the UI thread.
 */
package com.sylelor;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zentefen.ToolBox.Base64Coder;
import com.zentefen.ToolBox.CodeUtility;
import com.zentefen.ToolBox.ZenteFenInstallReferrer;
import com.google.android.gcm.GCMRegistrar;

import java.net.URLEncoder;
import java.util.Locale;

public class GSDeviceInfo {

    /**
     * Starts as "" and holds whatever setNotifyID last stored; nothing else writes it.
     */
    private static String sNotifyID = "";
    public final static String SP_KEY_UUID = "u";

    /**
     * Expects a String array of [message, apkUrl] or [message, apkUrl, teachUrl]; a bad cast or a
     * shorter array silently shows nothing.
     */
    private static void needUpdateGame(Object msgObject) {
        try {
            final String[] msgArray = (String[]) msgObject;
            final String message = msgArray[0];
            final String apkUrl = msgArray[1];
            final String teachUrl = msgArray.length > 2 ? msgArray[2] : "";

            // The dialog is built on the UI thread. runOnUIThread drops the runnable when no
            // activity is set, so the prompt is then silently skipped.
            GSGameInstance.getSharedInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    GSUpdateAPK.showNeedUpdateDialog(message, apkUrl, teachUrl,
                            GSGameInstance.getSharedInstance().getContext());
                }
            });
        } catch (Exception e) {

        }
    }

    private static String getCountry() {
        String retString = "";
        try {
            Locale locale;
            // Reads the system resources rather than the app's, so the device locale is returned
            // in Locale.toString form, for example "en_US".
            locale = Resources.getSystem().getConfiguration().locale;
            retString = locale.toString();
        } catch (Exception e) {
            retString = "";
        }
        return retString;
    }

    private static String getGameVersion() {
        String retString = "";
        try {
            Context context = GSGameInstance.getSharedInstance().getContext();
            String pkgName = context.getPackageName();
            // The versionName field can itself be null, in which case null is returned rather than
            // "".
            retString = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
        } catch (Exception e) {
            retString = "";
        }
        return retString;
    }

    private static String getBundleID() {
        String retString = "";
        try {
            Context context = GSGameInstance.getSharedInstance().getContext();
            retString = context.getPackageName();
        } catch (Exception e) {
            retString = "";
        }
        return retString;
    }

    private static String getUUID() {
        String retString = "";
        try {
            Context context = GSGameInstance.getSharedInstance().getContext();
            // The preferences file is named after the package (from getBundleID) and the key is
            // SP_KEY_UUID. A missing entry yields null here.
            retString = context.getSharedPreferences
                    (getBundleID(), Context.MODE_PRIVATE).getString(GSDeviceInfo.SP_KEY_UUID, null);

            // The map type is set to true only around the decode and set back to false
            // immediately, so other Base64Coder users see false. If decoding throws, the value
            // read from preferences is returned undecoded, which may be null.
            Base64Coder.setMapType(true);
            retString = Base64Coder.decodeString(retString);
            Base64Coder.setMapType(false);
        } catch (Exception e) {
        }
        return retString;
    }

    private static String getDevice() {
        String retString = "AndroidPhone";
        try {
            if (CodeUtility.isPad(GSGameInstance.getSharedInstance().getContext())) {
                retString = "AndroidPad";
            } else {
                retString = "AndroidPhone";
            }
        } catch (Exception e) {
            retString = "AndroidPhone";
        }
        return retString;
    }

    private static String getDeviceVersion() {
        String retString = "";
        try {
            retString = Build.VERSION.RELEASE;
        } catch (Exception e) {
            retString = "";
        }
        return retString;
    }

    public static String getDeviceName() {
        String retString = "";
        try {
            // Joins manufacturer, model and OS release with spaces, then URL-encodes the result.
            // For example, "Acme X1 9" becomes "Acme+X1+9", because URLEncoder turns spaces into
            // '+'.
            retString = URLEncoder.encode(
                    String.format("%s %s %s", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE), "UTF-8");
        } catch (Exception e) {
            retString = "";
        }
        return retString;
    }

    private static String getPushNotifyToken() {
        String retString = "";
        try {
            Context context = GSGameInstance.getSharedInstance().getContext();
            retString = GCMRegistrar.getRegistrationId(context);
            // Keeps only the text after the first "|:". For example, "abc|:xyz" gives "xyz"; an id
            // without the separator is returned whole.
            if (retString.contains("|:")) {
                int pos = retString.indexOf("|:");
                retString = retString.substring(pos + 2, retString.length());
            }
        } catch (Exception e) {
        }
        return retString;
    }

    private static String getEncToken() {
        String retString = "";

        try {
            Context context = GSGameInstance.getSharedInstance().getContext();
            // Takes the "enc" entry from the install-referrer values read for this context.
            retString = ZenteFenInstallReferrer.getInstallReferrerValues(context).get("enc");
        } catch (Exception e) {
            retString = "";
        }
        return retString;
    }

    public static void setNotifyID(String key) {
        sNotifyID = key;
    }

    private static String getNotifyID() {
        return sNotifyID;
    }

    private static boolean checkInternetConnection() {
        boolean isAvailable = false;
        // The service is looked up before the try block. A missing context therefore throws to the
        // caller instead of yielding false.
        ConnectivityManager cm =
                (ConnectivityManager) GSGameInstance.getSharedInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // test for connection
            NetworkInfo[] activeNetworks = cm.getAllNetworkInfo();
            // Returns true as soon as any non-null network is connected or connecting. An empty
            // array gives false.
            for (NetworkInfo ni : activeNetworks) {
                if (ni != null) {
                    if (ni.isConnectedOrConnecting()) {
                        isAvailable = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            isAvailable = false;
        }
        return isAvailable;
    }

    private static boolean getIsDownloadFromGooglePlay() {
        boolean isGooglePlay = false;
        try {
            isGooglePlay = GSUpdateAPK.checkIsDownloadFromGooglePlay(GSGameInstance.getSharedInstance().getContext());
        } catch (Exception e) {
            isGooglePlay = false;
        }
        return isGooglePlay;
    }

    private static String getAndroidID() {
        String retString = "";
        try {
            Context context = GSGameInstance.getSharedInstance().getContext();
            retString = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            retString = "";
        }
        return retString;
    }

    private static String getMacAddress() {
        String retString = "";

        try {

            WifiManager wm = (WifiManager) GSGameInstance.getSharedInstance().getContext().getSystemService(Context.WIFI_SERVICE);
            // With no WifiManager the result stays "". If the connection-info call throws, the
            // result becomes null and is returned as null, because the placeholder check below is
            // skipped.
            if (wm != null) {
                try {
                    retString = wm.getConnectionInfo().getMacAddress();
                } catch (Exception e) {
                    retString = null;
                }
            }

            // newer Android versions report a fixed placeholder address
            if (retString != null && retString.equals("02:00:00:00:00:00")) {
                // Replaces the placeholder address with CodeUtility's reading, using "" when that
                // reading is null.
                retString = CodeUtility.getWifiMacAddress();
                if (retString == null) {
                    retString = "";
                }
            }
        } catch (Exception e) {
        }
        return retString;
    }

    private static String getIMEI() {
        String retString = "";
        String deviceId = null;

        try {

            TelephonyManager tm = (TelephonyManager) GSGameInstance.getSharedInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Without a TelephonyManager, or when it reports null, the result is "".
                deviceId = tm.getDeviceId();
            }

            if (deviceId == null) {
                deviceId = "";
            }

            retString = deviceId;
        } catch (Exception e) {
            retString = "";
        }
        return retString;
    }
}
