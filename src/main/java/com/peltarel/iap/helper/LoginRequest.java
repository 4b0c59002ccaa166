/*
 * Builds the login form from the caller's arguments and posts it through HttpClientUtils.post to
 * loginForApp.jsp on either the production host or the test host. The reply body is turned into
 * the returned PaymentResult by PaymentResult.parseResponse.
 */
package com.peltarel.iap.helper;

import com.peltarel.iap.bean.PaymentResult;
import com.peltarel.iap.client.FetException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class LoginRequest {
    /**
     * Sends the login form and parses the reply.
     */
    public static PaymentResult login(String spid, String serviceId, String xid, String password, String imsi, String msisdn, String amount, String productName, boolean production) throws FetException {
        PaymentResult result;
        try {
            // Pairs are sent in list order, with form names such as serid and productname standing
            // for the serviceId and productName arguments.
            List<NameValuePair> nameValuePairs = new ArrayList<>();           
            nameValuePairs.add(new BasicNameValuePair("spid", spid));
            nameValuePairs.add(new BasicNameValuePair("serid", serviceId));
            nameValuePairs.add(new BasicNameValuePair("xid", xid));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
            nameValuePairs.add(new BasicNameValuePair("msisdn", msisdn));
            nameValuePairs.add(new BasicNameValuePair("amount", amount));
            nameValuePairs.add(new BasicNameValuePair("productname", productName));
           	// The production flag alone chooses the host; the path is the same on both.
           	String host = production ? "https://pay.example" : "https://paytest.example";
           	String url = host + "/mPay/Login/loginForApp.jsp";
           result = PaymentResult.parseResponse(HttpClientUtils.post(url, nameValuePairs));
        } catch (FetException err) {
            // Only FetException is caught, and it is replaced by one tagged "FetIapSDK" with the
            // same code and message. Other exceptions from parseResponse pass through unchanged.
            throw new FetException("FetIapSDK", "error_network", "網路異常，請稍後再試。");
        }
        return result;
    }
}
