/*
 * Launches a payment transaction from an app's activity. The constructor stores the account, app
 * key, service code and calling activity, and reads the app's label from the package manager.
 * executeTrx checks its inputs, packs them with the stored values into intent extras and starts
 * either a UI or a non-UI gate activity with startActivityForResult. isRequireUI picks which gate
 * later calls use, isValidEnv checks the SIM and network beforehand, and release clears the stored
 * references.
 */
package com.obtario.measy.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obtario.measy2app.GateActivity;
import com.obtario.measy2app.GateNonUIActivity;
import com.obtario.measy2app.util.DeviceInfo;

public class MeasyClient
{
    public static final String PARAM_ACCOUNT = "param_account";
    public static final String PARAM_APPKEY = "param_appkey";
    public static final String PARAM_APPLICATIONNAME = "param_applicationname";
    public static final String PARAM_PRICE = "param_price";
    public static final String PARAM_PRODUCTION = "param_production";
    public static final String PARAM_PRODUCTNAME = "param_productname";
    public static final String PARAM_SERVICECODE = "param_servicecode";
    public static final String PARAM_TRXNO = "param_trxno";
    public static final int REQUESTCODE_EXECUTE_TRX = 55968;
    public static final int TRX_RESULT_ERROR_APPKEY_INVALID = 109;
    public static final int TRX_RESULT_ERROR_COUNTRY = 405;
    public static final int TRX_RESULT_ERROR_EMULATOR = 404;
    public static final int TRX_RESULT_ERROR_INTERRUPT = 998;
    public static final int TRX_RESULT_ERROR_MSISDN_CONFIRM = 403;
    public static final int TRX_RESULT_ERROR_NETWORK = 402;
    public static final int TRX_RESULT_ERROR_NONACTIVE = 110;
    public static final int TRX_RESULT_ERROR_NON_SIM = 401;
    public static final int TRX_RESULT_ERROR_OP = 101;
    public static final int TRX_RESULT_ERROR_OVER_CREDIT = 103;
    public static final int TRX_RESULT_ERROR_PARAM_INVALID = 400;
    public static final int TRX_RESULT_ERROR_PAYMENT_NOT_SUPPORT = 102;
    public static final int TRX_RESULT_ERROR_TRX_EXPIRED = 100;
    public static final int TRX_RESULT_ERROR_UNKNOWN = 999;
    public static final int TRX_RESULT_ERROR_USER_AUTHENTICATED = 105;
    public static final int TRX_RESULT_ERROR_USER_AUTHENTICATED_PASSWORD = 108;
    public static final int TRX_RESULT_ERROR_USER_AUTHORIZED = 104;
    public static final int TRX_RESULT_ERROR_USER_CONFIRM_IMSI = 107;
    public static final int TRX_RESULT_ERROR_USER_FEEDBACK = 106;
    public static final String TRX_RESULT_PARAM_MEASY_TRXNO = "trx_result_param_measy_trxno";
    public static final String TRX_RESULT_PARAM_TRXNO = "trx_result_param_trxno";
    public static final int TRX_RESULT_STATUS_SUCCESS = 200;
    public static final int TRX_RESULT_STATUS_SYSTEM_UNAVAILABLE = 500;
    public static final int TRX_RESULT_STATUS_USER_CANCEL = 201;
    private String account;
    private Activity activity;
    private String appKey;
    private String applicationName;
    private PackageManager packageManager;
    private String serviceCode;
    private boolean uiRequired;

    /**
     * The activity must not be null, since its application context is read at once; the other
     * arguments are stored as given and checked only when executeTrx runs.
     */
    public MeasyClient(String account, String appKey, String serviceCode, Activity activity)
    {
        this.account = account;
        this.appKey = appKey;
        this.serviceCode = serviceCode;
        this.activity = activity;
        this.packageManager = activity.getApplicationContext().getPackageManager();
        // Stays on the UI gate until isRequireUI(false) is called.
        this.uiRequired = true;
        ApplicationInfo applicationInfo = null;
        try
        {
            applicationInfo = this.packageManager.getApplicationInfo(activity.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException ignored)
        {
            // falls back to "(unknown)" below
        }
        // The label is looked up once here, so every intent this client builds carries the same
        // application name.
        this.applicationName = (String) (applicationInfo != null ? this.packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
    }

    public static String getVersion()
    {
        return "2.3";
    }

    /**
     * Errors surface as a MeasyException thrown without a throws clause; the outcome of a launched
     * transaction arrives in the activity's onActivityResult under REQUESTCODE_EXECUTE_TRX.
     */
    public void executeTrx(String trxNo, double price, String productName, boolean production)
    {
        try
        {
            // Checked before the transaction arguments, so after release() any call fails here
            // with error_param_not_exist; serviceCode is not checked and may be passed on as null.
            if ((TextUtils.isEmpty(this.account)) || (TextUtils.isEmpty(this.appKey)) || (this.activity == null)) {
                throw new MeasyException("executeTrx", "error_param_not_exist", "error_param_not_exist");
            }
            // For example, a price of 0.0 or -1.5 fails with error_param_invalid, while 0.01 with
            // a non-empty trxNo and productName passes.
            if ((TextUtils.isEmpty(trxNo)) || (price <= 0.0D) || (TextUtils.isEmpty(productName))) {
                throw new MeasyException("executeTrx", "error_param_invalid", "error_param_invalid");
            }
            Intent intent;
            if (this.uiRequired) {
                intent = new Intent(this.activity, GateActivity.class);
            } else {
                intent = new Intent(this.activity, GateNonUIActivity.class);
            }
            intent.putExtra(PARAM_ACCOUNT, this.account);
            intent.putExtra(PARAM_APPKEY, this.appKey);
            intent.putExtra(PARAM_SERVICECODE, this.serviceCode);
            intent.putExtra(PARAM_PRICE, price);
            intent.putExtra(PARAM_PRODUCTNAME, productName);
            intent.putExtra(PARAM_TRXNO, trxNo);
            intent.putExtra(PARAM_PRODUCTION, production);
            intent.putExtra(PARAM_APPLICATIONNAME, this.applicationName);
            this.activity.startActivityForResult(intent, REQUESTCODE_EXECUTE_TRX);
        }
        catch (Throwable thrown)
        {
            // The checked MeasyException, and any runtime failure from starting the activity,
            // leave this method unchanged through the generic cast instead of being wrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Affects only executeTrx calls made afterwards; true selects GateActivity, false
     * GateNonUIActivity.
     */
    public void isRequireUI(boolean requireUI)
    {
        this.uiRequired = requireUI;
    }

    // Usable only on operator code 466 with an IMSI that is empty or starts with 466.
    public boolean isValidEnv()
    {
        DeviceInfo deviceInfo = DeviceInfo.collectDeviceInfo(this.activity);
        String imsi;
        // An unusable network returns false before the SIM is looked at.
        if (deviceInfo.isNetworkUsable(this.activity))
        {
            // The constant is on the left, so a null MCC gives false instead of an exception.
            if ("466".equals(deviceInfo.simInfo.mcc))
            {
                imsi = deviceInfo.simInfo.imsi;
                if (!TextUtils.isEmpty(imsi))
                {
                    if (imsi.startsWith("466")) {
                        return true;
                    }
                }
                else {
                    return true;
                }
            }
        }
        else {
            return false;
        }
        return false;
    }

    /**
     * Drops the stored references so the activity is no longer held; applicationName and the
     * package manager stay set, and any later executeTrx call fails the parameter check.
     */
    public void release()
    {
        this.account = null;
        this.appKey = null;
        this.serviceCode = null;
        this.activity = null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call site, so type checking sees only an
        // unchecked throw, and the return type lets callers write throw rethrowUnchecked(...) to
        // end the method.
        throw (T) thrown;
    }
}
