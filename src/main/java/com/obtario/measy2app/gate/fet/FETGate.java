/*
 * Starts the FET payment by handing a parameter Bundle to a FetClient built on the activity.
 * toBundle copies seven fields from the server JSON under the same names. startPayment reads those
 * back and re-puts them with a "param_" prefix, adding the production flag. toResultJson copies
 * returnCode, statusDesp and approvedcode from the returned Bundle into JSON keys of the same
 * names.
 */
package com.obtario.measy2app.gate.fet;

import android.app.Activity;
import android.os.Bundle;

import com.peltarel.iap.client.FetClient;
import com.obtario.measy2app.gate.PaymentGate;

import org.json.JSONException;
import org.json.JSONObject;

public class FETGate extends PaymentGate {
	public final static int EPAY_REQUEST_CODE = 123456789;
	
	@Override
	public final void startPayment(Activity mainActivity, String measyTrxNo, Bundle authParameters, boolean production) {
		String spid = authParameters.getString("spid");
		String serviceid = authParameters.getString("serid");
		String xid = authParameters.getString("xid");
		String msisdn = authParameters.getString("msisdn");
		// The "amount" key becomes "param_price" below; every value stays a string.
		String price = authParameters.getString("amount");
		String productname = authParameters.getString("productname");
		String imsi = authParameters.getString("imsi");
		
		Bundle bundle = new Bundle();
		bundle.putString("param_spid", spid);			// 開發者編號
		bundle.putString("param_serviceid", serviceid);			// 服務編號
		bundle.putString("param_xid", xid);		// SP交易編號
		bundle.putString("param_msisdn", msisdn);  // 電信業者手機號碼
		bundle.putString("param_price", price); 		// 金額
		bundle.putString("param_productname", productname);	// 開發者產品名稱
		bundle.putString("param_imsi", imsi);	// 電信業者用戶代碼
		// This is the only value taken from the method argument rather than from the incoming
		// Bundle.
		bundle.putBoolean("param_production", production);		//是否採用正式環境
		
		// The object is not kept. The caller only needs the activity result, whose request code
		// FetClient.FET is listed in GateFactory.isGateRequestCode.
		new FetClient(mainActivity, bundle);
	}
	
	@Override
	public final JSONObject toResultJson(int requestCode, Bundle result) {
		String returnCode = "";
		String statusDesp = "";
		String approvedcode = "";
		
		JSONObject resultJson = new JSONObject();
		try {
			// 取{付款回應結果代碼}
			returnCode = result.getString("returnCode"); 			
	    	
			// 取{付款回應結果訊息}
			statusDesp = result.getString("statusDesp");
						 
			// 取{交易確認碼}
			approvedcode = result.getString("approvedcode"); 
			resultJson.put("returnCode", returnCode);
			resultJson.put("statusDesp", statusDesp);
			resultJson.put("approvedcode", approvedcode);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return resultJson;
	}

	@Override
	public final Bundle toBundle(JSONObject authParameters) {
		Bundle bundle = new Bundle();
		try {
			// If any key is missing, getString throws and the error is printed, so the Bundle is
			// returned with only the earlier keys.
			bundle.putString("spid", authParameters.getString("spid"));		 // SAP ID
			bundle.putString("serid", authParameters.getString("serid"));	 // SAP Service ID
			bundle.putString("xid", authParameters.getString("xid"));	 // SP Merchant Transaction ID
			bundle.putString("msisdn", authParameters.getString("msisdn")); // User phone number
			bundle.putString("amount", authParameters.getString("amount")); // Merchant price
			bundle.putString("productname", authParameters.getString("productname"));//Merchant product name
			bundle.putString("imsi", authParameters.getString("imsi"));	 // Imsi
			
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return bundle;
	}
	
}
