package com.peltarel.iap.helper;

import com.peltarel.iap.bean.PaymentResult;
import com.peltarel.iap.client.FetException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class LoginRequest {
    /**
     * Sends the login form and parses the reply. Parameter names do not match the form keys they
     * fill: loginId goes to imsi, socketId to msisdn, memo to amount and userAccount to
     * productname.
     */
    public static PaymentResult login(String merchantId, String merchantPassword, String producerId, String loginPw, String loginId, String socketId, String memo, String userAccount, boolean isProductionServer) throws FetException {
        PaymentResult parse;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();           
            nameValuePairs.add(new BasicNameValuePair("spid", merchantId));
            nameValuePairs.add(new BasicNameValuePair("serid", merchantPassword));
            nameValuePairs.add(new BasicNameValuePair("xid", producerId));
            nameValuePairs.add(new BasicNameValuePair("password", loginPw));
            nameValuePairs.add(new BasicNameValuePair("imsi", loginId));
            nameValuePairs.add(new BasicNameValuePair("msisdn", socketId));
            nameValuePairs.add(new BasicNameValuePair("amount", memo));
            nameValuePairs.add(new BasicNameValuePair("productname", userAccount));
           	// Both hosts are https, so HttpClientUtils.post always takes its postSecure path from
           	// here.
           	String direct = isProductionServer ? "https://pay.example" : "https://paytest.example";
           	String url = direct + "/mPay/Login/loginForApp.jsp";
           parse = PaymentResult.parseResponse(HttpClientUtils.post(url, nameValuePairs));
        } catch (FetException err) {
            throw new FetException("FetIapSDK", "error_network", "網路異常，請稍後再試。");
        }
        return parse;
    }
}
