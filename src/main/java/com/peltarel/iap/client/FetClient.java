/*
 * Starts the login flow. The constructor copies the caller's purchase parameters from a Bundle
 * into an Intent for FetLoginActivity and launches it for a result with request code FET, so the
 * caller must handle that code in onActivityResult. AuthSession reads the same PARAM_ keys back
 * from the intent extras, and FetException carries the RESULT_ERROR_ strings as its error codes.
 */
package com.peltarel.iap.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peltarel.iap.activity.FetLoginActivity;

public class FetClient {
	public static final String RESULT_AUTH_SUCESS = "result_auth_sucess";
	public static final String RESULT_AUTH_ERROR = "result_auth_error";
	/**
	 * AuthTask maps this code to its busy-system dialog, and RESULT_ERROR_NETWORK to its retry
	 * dialog.
	 */
	public static final String RESULT_ERROR_OP = "error_op";
	public static final String RESULT_ERROR_OTHER = "error_other";
	public static final String RESULT_ERROR_NETWORK = "error_network";
	public static final String RESULT_ERROR_USER_CANCEL = "error_user_cancel";
	public static final String RESULT_ERROR_INVALID_PARAM = "error_invalid_param";
	public static final String RESULT_ERROR_PARAM_NON_SIM = "error_param_non_imsi";
	public static final String RESULT_ERROR_NONACTIVE = "error_nonactive";

	public static final String KEY_RETURNCODE = "returnCode";
	public static final String KEY_STATUSDESP = "statusDesp";
	public static final String KEY_APPROVEDCODE = "approvedcode";

	public static final String PARAM_SPID = "param_spid";
	public static final String PARAM_SERVICEID = "param_serviceid";
	public static final String PARAM_XID = "param_xid";
	public static final String PARAM_MSISDN = "param_msisdn";
	public static final String PARAM_PRICE = "param_price";
	public static final String PARAM_PRODUCTNAME = "param_productname";
	public static final String PARAM_IMSI = "param_imsi";
	public static final String PARAM_PRODUCTION = "param_production";
	public static final String FET_IAP_VERSION = "2.0";
	public static final int RESULT_STATUS_AUTH_SUCCSS = 0;
	public static final int RESULT_STATUS_AUTH_ERROR = 1;
	public static final int RESULT_STATUS_ERROR_OTHER = 2;
	public static final int FET = 46601;

	/**
	 * Launching happens as a side effect of construction, and the object keeps nothing. Bundle
	 * returns null for an absent string key and false for an absent boolean, so those defaults are
	 * what get copied.
	 */
	public FetClient(Activity caller, Bundle param) {
		String spid = param.getString(PARAM_SPID);
		String serviceId = param.getString(PARAM_SERVICEID);
		String xid = param.getString(PARAM_XID);
		String msisdn = param.getString(PARAM_MSISDN);
		String price = param.getString(PARAM_PRICE);
		String productName = param.getString(PARAM_PRODUCTNAME);
		String imsi = param.getString(PARAM_IMSI);
		boolean production = param.getBoolean(PARAM_PRODUCTION);
		Intent intent = new Intent(caller, FetLoginActivity.class);
		intent.putExtra(PARAM_SPID, spid);
		intent.putExtra(PARAM_SERVICEID, serviceId);
		intent.putExtra(PARAM_XID, xid);
		intent.putExtra(PARAM_MSISDN, msisdn);
		intent.putExtra(PARAM_PRICE, price);
		intent.putExtra(PARAM_PRODUCTNAME, productName);
		intent.putExtra(PARAM_IMSI, imsi);
		intent.putExtra(PARAM_PRODUCTION, production);
		caller.startActivityForResult(intent, FET);
	}
}
