/*
 * Stand-in for the MEASY carrier-billing server (https://measy.example and
 * https://sandbox.measy.example), which can't be had. It never charges: a payment request is
 * refused (error_op_invalid) and a confirmation is never "success". Only a test's own calls make it
 * ask for SMS activation of the phone number (until smsActivationReceived(), the carrier's part),
 * refuse the app key when the phone number is checked, send a transaction to the gate of the
 * SIM's carrier (from the IMSI of the request: CHT's e-pay page, FET's login, else the web
 * authorization page), or fail as a broken server. It keeps each transaction it creates.
 */
package com.sylelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MeasyServer {

    private static final String[] HOSTS = { "measy.example", "sandbox.measy.example" };

    private static boolean sAsksSmsActivation = false;
    private static boolean sSmsActivationReceived = false;
    private static boolean sRefusesAppKey = false;
    private static boolean sSendsGate = false;
    private static boolean sFails = false;
    private static final Map<String, String> sTransactions = new LinkedHashMap<String, String>();

    public static synchronized void start() throws IOException {
        for (String host : HOSTS) {
            WebServer.route(host, "/measy/api/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    api(exchange);
                }
            });
            WebServer.route(host, "/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    page(exchange);
                }
            });
        }
    }

    /** Only for a test: the phone number is unknown until smsActivationReceived(). */
    public static synchronized void askSmsActivation(boolean asks) {
        sAsksSmsActivation = asks;
        sSmsActivationReceived = false;
    }

    /** Only for a test, standing in for the carrier: the activation SMS has arrived. */
    public static synchronized void smsActivationReceived() {
        sSmsActivationReceived = true;
    }

    /** Only for a test: checking the phone number answers that the app key is invalid. */
    public static synchronized void refuseAppKey(boolean refuses) {
        sRefusesAppKey = refuses;
    }

    /** Only for a test: payment requests get a transaction on their SIM's gate instead of the refusal. */
    public static synchronized void sendGate(boolean sends) {
        sSendsGate = sends;
    }

    /** Only for a test: every call fails as a broken server (HTTP 500). */
    public static synchronized void fail(boolean fails) {
        sFails = fails;
    }

    /** measyTrxNo -> what became of the transaction. */
    public static synchronized Map<String, String> transactions() {
        return new LinkedHashMap<String, String>(sTransactions);
    }

    /** Back to the defaults, transactions forgotten. */
    public static synchronized void reset() {
        sAsksSmsActivation = false;
        sSmsActivationReceived = false;
        sRefusesAppKey = false;
        sSendsGate = false;
        sFails = false;
        sTransactions.clear();
    }

    private static void api(HttpExchange exchange) throws IOException {
        Map<String, String> form = WebServer.form(new String(WebServer.body(exchange), WebServer.UTF8));
        String call = exchange.getRequestURI().getPath().substring("/measy/api/".length());
        String base = "https://" + exchange.getRequestHeaders().getFirst("Host");
        JSONObject answer;
        synchronized (MeasyServer.class) {
            if (sFails) {
                WebServer.reply(exchange, 500, "text/plain", "stand-in: broken");
                return;
            }
            try {
                if (call.equals("checkmsisdn")) {
                    answer = checkMsisdn(form);
                } else if (call.equals("requestpayment")) {
                    answer = requestPayment(form, base);
                } else if (call.equals("confirmpayment")) {
                    answer = confirmPayment(form);
                } else {
                    WebServer.reply(exchange, 404, "text/plain", call);
                    return;
                }
            } catch (JSONException e) {
                answer = null;
            }
        }
        WebServer.reply(exchange, 200, "application/json", String.valueOf(answer));
    }

    private static JSONObject checkMsisdn(Map<String, String> form) throws JSONException {
        if (sRefusesAppKey) {
            return new JSONObject().put("status", "error_appkey_invalid");
        }
        if (sAsksSmsActivation && !sSmsActivationReceived) {
            String imsi = new JSONObject(form.get("deviceInfo")).optString("imsi");
            return new JSONObject().put("status", "error_msisdn_not_found")
                    .put("result", new JSONObject().put("token", "SI-" + imsi).put("needMsisdn", "yes"));
        }
        return new JSONObject().put("status", "success");
    }

    private static JSONObject requestPayment(Map<String, String> form, String base) throws JSONException {
        if (!sSendsGate) {
            return new JSONObject().put("status", "error_op_invalid")
                    .put("result", new JSONObject().put("detailMsg", "stand-in: carrier billing unavailable"));
        }
        String measyTrxNo = "SI-" + form.get("trxNo");
        String imsi = form.get("imsi");
        String mccmnc = imsi.length() >= 5 ? imsi.substring(0, 5) : imsi;
        JSONObject data = new JSONObject().put("measyTrxNo", measyTrxNo);
        if (mccmnc.equals("46692")) {
            // CHT: its e-pay page, for the merchant of the request's account
            data.put("authUrl", base + "/cht/authorize").put("merchantId", form.get("account")).put("tokenId", measyTrxNo);
        } else if (mccmnc.equals("46601")) {
            // FET: its login, for the service and the SIM of the request
            data.put("spid", form.get("account")).put("serid", form.get("serviceCode")).put("xid", measyTrxNo)
                    .put("msisdn", "09" + imsi.substring(Math.max(0, imsi.length() - 8)))
                    .put("amount", String.valueOf((int) Double.parseDouble(form.get("price"))))
                    .put("productname", form.get("productName")).put("imsi", imsi);
        } else {
            data.put("authUrl", base + "/iap/authorize?measyTrxNo=" + measyTrxNo);
        }
        sTransactions.put(measyTrxNo, "authorizing");
        return new JSONObject().put("status", "success").put("result", new JSONObject()
                .put("mccmnc", mccmnc)
                .put("measyTrxNo", measyTrxNo)
                .put("validWebURL", base)
                .put("data", data));
    }

    private static JSONObject confirmPayment(Map<String, String> form) throws JSONException {
        JSONObject confirm = new JSONObject(form.get("data"));
        JSONObject gateResult = confirm.optJSONObject("data");
        boolean cancelled = gateResult != null && "error_user_cancel".equals(gateResult.optString("status"));
        sTransactions.put(confirm.optString("measyTrxNo"), cancelled ? "cancelled" : "not charged");
        if (cancelled) {
            return new JSONObject().put("status", "error_user_cancel");
        }
        return new JSONObject().put("status", "error_user_confirm")
                .put("result", new JSONObject().put("detailMsg", "stand-in: not charged"));
    }

    /** The web pages: the authorization page only offers to cancel. */
    private static void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        if (path.startsWith("/iap/authorize")) {
            body = "<html><body><p>stand-in: carrier billing unavailable</p>"
                    + "<a href=\"/iap/confirmpayment?result=cancel\">cancel</a></body></html>";
        } else {
            body = "<html><body>" + path + "</body></html>";
        }
        WebServer.reply(exchange, 200, "text/html; charset=utf-8", body);
    }

    private MeasyServer() {
    }
}
