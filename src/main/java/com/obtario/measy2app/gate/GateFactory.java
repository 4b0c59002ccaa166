/*
 * Picks a gate package name from an operator code and builds that gate by reflection;
 * isGateRequestCode lets a result handler tell whether a returned request code belongs to a gate
 * launch.
 */
package com.obtario.measy2app.gate;

import com.obtario.measy2app.gate.cht.CHTGate;
import com.peltarel.iap.client.FetClient;

import java.util.Locale;

public final class GateFactory {
	
	public static boolean isGateRequestCode(int requestCode) {
		// Accepts the shared authorize code, the CHT code, and the code FetClient starts the FET
		// login with.
		return requestCode == PaymentGate.REQUESTCODE_AUTHORIZE || requestCode == CHTGate.EPAY_REQUEST_CODE || requestCode == FetClient.FET;
	}
	
	public static PaymentGate createGate(String operatorCode) {
		PaymentGate gate = null;
		
		String gateName;
		if ("46601".equals(operatorCode)) {
			gateName = "fet";
		} else if ("46605".equals(operatorCode)) {
			gateName = "apbw";
		} else if ("46692".equals(operatorCode)) {
			gateName = "cht";
		} else if ("46697".equals(operatorCode)) {
			gateName = "twm";
		} else if ("46689".equals(operatorCode)) {
			gateName = "vibo";
		} else {
			// A null code or any code not listed above falls back to the web gate.
			gateName = "web";
		}
		String gateClassName = gateName.toUpperCase(Locale.ENGLISH);
		
		try {
			@SuppressWarnings("unchecked")
			Class<PaymentGate> gateClz = (Class<PaymentGate>) Class.forName("com.obtario.measy2app.gate." + gateName + "." + gateClassName + "Gate");
			gate = gateClz.getConstructor().newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return gate;
	}
}
