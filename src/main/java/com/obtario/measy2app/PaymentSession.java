/*
 * Holds the state of one payment, shared by the gate activity, its tasks and its listeners. It
 * keeps the request read from the launching extras, the device and server data gathered on the
 * way, and the current step. Tasks and listeners write fields such as resultCode, mccmnc and
 * serverMessage directly. advanceStep drives the step machine, where any positive resultCode
 * forces the result step 6 and its message. parseValidWebUrls splits the server's comma-separated
 * URL list.
 */
package com.obtario.measy2app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.obtario.measy2app.util.DeviceInfo;

public final class PaymentSession {
    private Context context;
    String serviceCode;
    String account;
    String appKey;
    String applicationName;
    String packageName;
    String trxNo;
    String productName;
    double price;
    boolean production;
    DeviceInfo deviceInfo;
    String subscriberKey;
    String mccmnc;
    String moToken;
    String measyTrxNo;
    boolean userAgreed;
    String dialogMessage;
    String paymentMethod;
    Bundle resultBundle;
    ArrayList<String> validWebUrls = new ArrayList<String>();
    /**
     * Current step: 1 to 7 along the normal path, or 99 while the cancel confirmation is shown.
     */
    int step;
    /**
     * Step saved when the cancel confirmation opens, and restored by action 2.
     */
    private int previousStep;
    /**
     * 0 means no outcome yet; any positive code sends the next advanceStep to step 6.
     */
    int resultCode;
    JSONObject extraData;
    String serverMessage;

    /**
     * Missing extras give null strings, a price of 0.0 and production false. The package name
     * comes from the context, and the step starts at 1.
     */
    public PaymentSession(Context context, Bundle extras) {
        this.context = context;
        this.account = extras.getString("param_account");
        this.appKey = extras.getString("param_appkey");
        this.trxNo = extras.getString("param_trxno");
        this.productName = extras.getString("param_productname");
        this.price = extras.getDouble("param_price");
        this.production = extras.getBoolean("param_production");
        this.serviceCode = extras.getString("param_servicecode");
        this.applicationName = extras.getString("param_applicationname");
        this.packageName = context.getPackageName();
        this.step = 1;
    }

    // Applies an action to the current step; returns whether the action was accepted.
    public final boolean advanceStep(int action) {
        boolean success = true;
        // The error check runs before the action. Once resultCode is positive, a call from any
        // step other than 6 or 7 jumps to step 6 and returns true, whatever the action. Example:
        // step 3 with resultCode 402 becomes step 6 with the network-check message.
        if (resultCode > 0 && step != 6 && step != 7) {
            step = 6;
            // A non-empty serverMessage wins. Otherwise the code picks a fixed message, and a code
            // with no entry leaves dialogMessage null.
            dialogMessage = TextUtils.isEmpty(serverMessage) ? ((resultCode == 200) ? "恭喜您！交易成功。" : ((resultCode == 500) ? "系統維護中，請稍後再試。" : ((resultCode == 201) ? "您已成功取消交易。" : ((resultCode == 405) ? "不支援國家。" : ((resultCode == 404) ? "不支援模擬器使用方式。" : ((resultCode == 998) ? "流程中斷，請稍後再試。" : ((resultCode == 403) ? "首次消費失敗，請與所屬的電信公司確認。" : ((resultCode == 402) ? "請檢查您的網路連線是否正常。" : ((resultCode == 401) ? "請檢查您的手機是否有插入SIM 卡。" : ((resultCode == 101) ? "電信系統發生異常，請稍後再試。" : ((resultCode == 103) ? "您已超出信用額度，請與您的電信公司確認。" : ((resultCode == 400) ? "交易錯誤，請與服務廠商確認。" : ((resultCode == 102) ? "您的電信公司不支援手機便利付。" : ((resultCode == 100) ? "交易逾時，請重新點選交易。" : ((resultCode == 999) ? "系統異常，請稍後再試。" : ((resultCode == 105) ? "您的本次交易失敗，請與您的電信公司確認。" : ((resultCode == 104) ? "您未開通電信金流功能，請與您的電信公司確認。" : ((resultCode == 107) ? "用戶身份認證SIM錯誤":((resultCode == 108) ? "您所輸入的身分證字號錯誤，請重新交易。":((resultCode == 109) ? "交易錯誤，請與服務廠商確認。":((resultCode == 110) ? "您的本次交易失敗，請與您的電信公司確認。" : null))))))))))))))))))))) : serverMessage;
            paymentMethod = "手機便利付";
        } else if (action == 1) {
            // Action 1 is accepted only at step 1 and leaves the step there.
            if (step == 1) {
                step = 1;
            } else {
                success = false;
            }
        } else if (action == 3) {
            // Action 3 only takes step 4 to 5, the same move action 5 makes from step 4.
            if (step == 4)
                step = 5;
            else
                success = false;
        } else if (action == 4) {
            // Cancel is possible from steps 1 to 4. Example: step 3 saves 3, switches to 99 with
            // the confirmation question, and a later action 2 returns to 3.
            switch (step) {
                case 1:
                case 2:
                case 3:
                case 4:
                    previousStep = step;
                    step = 99;
                    dialogMessage = "您確認要取消此筆交易？";
                    paymentMethod = "手機便利付";
                    break;
                default:
                    success = false;
                    break;
            }
        } else if (action == 2) {
            // Action 2 declines the cancel confirmation: step 99 goes back to the saved step.
            if (step == 99)
                step = previousStep;
            else
                success = false;
        } else if (action == 5) {
            // Action 5 steps forward one at a time up to 7; at 7 or 99 it is refused.
            if (step == 1)
                step = 2;
            else if (step == 2)
                step = 3;
            else if (step == 3)
                step = 4;
            else if (step == 4)
                step = 5;
            else if (step == 5)
                step = 6;
            else if (step == 6)
                step = 7;
            else success = false;
        } else
            success = false;
        return success;
    }

    /**
     * Appends each comma-separated piece in order without clearing earlier entries. Example: "a,b"
     * adds "a" then "b", "a," adds "a" and "", and an empty string adds one empty entry.
     */
    public final void parseValidWebUrls(String strUrls) {
        // The loop runs up to the length inclusive, so the text after the last comma is added when
        // i equals the length.
        for (int i = 0; i <= strUrls.length(); i++) {
            if (i == strUrls.length()) {
                validWebUrls.add(strUrls);
                break;
            } else if (strUrls.charAt(i) == ',') {
                validWebUrls.add(strUrls.substring(0, i));
                strUrls = strUrls.substring(i + 1);
                // restart the scan at the first character of the remaining text
                i = -1;
            }
        }
    }
}
