/*
 * Delegates startPayment, toResultJson and toBundle each to a fresh WEBGate. This gate therefore
 * behaves like the web gate: WEBActivity is opened for REQUESTCODE_AUTHORIZE, with the same keys
 * and result codes.
 */
package com.obtario.measy2app.gate.twm;

import android.app.Activity;
import android.os.Bundle;

import com.obtario.measy2app.gate.PaymentGate;
import com.obtario.measy2app.gate.web.WEBGate;

import org.json.JSONObject;

public class TWMGate extends PaymentGate {
	
	@Override
	public final void startPayment(Activity fromActivity, String measyTrxNo, Bundle authParameters, boolean production) {
		// WEBGate holds no state, so creating one per call loses nothing.
		new WEBGate().startPayment(fromActivity, measyTrxNo, authParameters, production);
	}
	
	@Override
	public final JSONObject toResultJson(int requestCode, Bundle result) {
		return new WEBGate().toResultJson(requestCode, result);
	}
	
	@Override
	public final Bundle toBundle(JSONObject authParameters) {
		return new WEBGate().toBundle(authParameters);
	}
	
}
