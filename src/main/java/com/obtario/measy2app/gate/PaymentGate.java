/*
 * Common contract of the gates: toBundle turns server JSON into launch parameters, startPayment
 * launches the payment flow, and toResultJson turns the returned Bundle into JSON.
 */
package com.obtario.measy2app.gate;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

public abstract class PaymentGate {
	public final static int REQUESTCODE_AUTHORIZE = 559680002;
	
	public abstract void startPayment(Activity fromActivity, String measyTrxNo, Bundle authParameters, boolean production);
	public abstract JSONObject toResultJson(int requestCode, Bundle result);
	public abstract Bundle toBundle(JSONObject authParameters);
	
}
