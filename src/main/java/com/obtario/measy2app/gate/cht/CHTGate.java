/*
 * Runs the CHT payment through the AuthRequest activity. toBundle copies authUrl, merchantId and
 * tokenId from the server JSON into the Bundle keys that startPayment reads. startPayment passes
 * them on under the keys AuthRequest expects and starts it for EPAY_REQUEST_CODE. toResultJson
 * copies the three returned status strings into JSON.
 */
package com.obtario.measy2app.gate.cht;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvato.epaywebcomp.AuthRequest;
import com.obtario.measy2app.gate.PaymentGate;

import org.json.JSONException;
import org.json.JSONObject;

public class CHTGate extends PaymentGate {
	/**
	 * GateFactory.isGateRequestCode also accepts this code, so the caller's result handler routes
	 * it back to a gate.
	 */
	public final static int EPAY_REQUEST_CODE = 70602265;
	
	@Override
	public final void startPayment(Activity mainActivity, String measyTrxNo, Bundle authParameters, boolean production) {
		String authURL = authParameters.getString("AuthUrl");
		String merID = authParameters.getString("MerchantId");
		String tokenID = authParameters.getString("TokenId");
		
		Intent goIntent = new Intent();
		goIntent.setClass(mainActivity, AuthRequest.class);
	  
		// 使用Bundle裝付款網址、商店代號與自訂帳單代碼三項值
		Bundle bundle = new Bundle();
		// The key is "AuthURL" here, while the incoming Bundle uses "AuthUrl".
		bundle.putString("AuthURL", authURL);			// 付款網址
		bundle.putString("MerchantId", merID);	// 商店代號
		bundle.putString("TokenId", tokenID);	// 自訂帳單代碼
		goIntent.putExtras(bundle);
		
		// start to pay
		mainActivity.startActivityForResult(goIntent, EPAY_REQUEST_CODE);
	}
	
	@Override
	public final JSONObject toResultJson(int requestCode, Bundle result) {
		String statusCode = "";
		String statusDesp = "";
		String verifyResultId = "";
		
		JSONObject resultJson = new JSONObject();
		try {
			// 取{付款回應結果代碼}
			statusCode = result.getString("StatusCode"); 			
	    	
			// 取{付款回應結果訊息}
			statusDesp = result.getString("StatusDesc");
						 
			// 取{交易確認碼}
			verifyResultId = result.getString("VerifyResultId"); 
			resultJson.put("statusCode", statusCode);
			resultJson.put("statusDesp", statusDesp);
			resultJson.put("verifyResultId", verifyResultId);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return resultJson;
	}

	@Override
	public final Bundle toBundle(JSONObject authParameters) {
		Bundle bundle = new Bundle();
		try {
			// A missing JSON key throws and is printed; the keys put before it stay, so the Bundle
			// may come back partly filled.
			bundle.putString("AuthUrl", authParameters.getString("authUrl"));
			bundle.putString("MerchantId", authParameters.getString("merchantId"));
			bundle.putString("TokenId", authParameters.getString("tokenId"));
			
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return bundle;
	}
	
}
