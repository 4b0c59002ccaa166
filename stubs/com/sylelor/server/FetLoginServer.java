/*
 * Stand-in for FET's carrier-billing login server (https://pay.example and
 * https://paytest.example, /mPay/Login/loginForApp.jsp), which can't be had. It refuses every
 * login by default (an error returnCode with a description); only a test's own call of
 * answer(...) makes it approve, ask for SMS activation, report an ID mismatch or a suspended
 * account (with no description), give an empty answer or fail. It answers one element a line
 * and keeps the last login form it received.
 */
package com.sylelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

public final class FetLoginServer {

    public enum Answer {
        REFUSE, APPROVE, NEED_SMS_ACTIVATION, ID_MISMATCH, SUSPENDED, EMPTY, SERVER_ERROR
    }

    private static final String PATH = "/mPay/Login/loginForApp.jsp";
    private static Answer sAnswer = Answer.REFUSE;
    private static Map<String, String> sLastForm = null;

    public static synchronized void start() throws IOException {
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                login(exchange);
            }
        };
        WebServer.route("pay.example", PATH, handler);
        WebServer.route("paytest.example", PATH, handler);
    }

    /** Only for a test: how the next logins are answered. */
    public static synchronized void answer(Answer answer) {
        sAnswer = answer;
    }

    /** The last login form received, or null. */
    public static synchronized Map<String, String> lastForm() {
        return sLastForm;
    }

    private static void login(HttpExchange exchange) throws IOException {
        Answer answer;
        synchronized (FetLoginServer.class) {
            sLastForm = WebServer.form(new String(WebServer.body(exchange), WebServer.UTF8));
            answer = sAnswer;
        }
        String reply;
        switch (answer) {
            case APPROVE:
                reply = result("E00000000", "approved", "Y") + "\n  <approveCode>SI" + System.currentTimeMillis() + "</approveCode>";
                break;
            case NEED_SMS_ACTIVATION:
                reply = result("E00000000", "sms activation needed", "N");
                break;
            case ID_MISMATCH:
                reply = result("E04450003", "id mismatch", "Y");
                break;
            case SUSPENDED:
                reply = result("E04450009", null, "Y");
                break;
            case EMPTY:
                WebServer.reply(exchange, 200, "text/xml", "");
                return;
            case SERVER_ERROR:
                WebServer.reply(exchange, 500, "text/plain", "stand-in: unavailable");
                return;
            default:
                reply = result("E04459999", "stand-in: carrier billing unavailable", "Y");
                break;
        }
        // one element a line, indented
        WebServer.reply(exchange, 200, "text/xml", "<result>\n  " + reply + "\n</result>\n");
    }

    private static String result(String returnCode, String description, String isreg) {
        return "<returnCode>" + returnCode + "</returnCode>"
                + (description == null ? "" : "\n  <description>" + description + "</description>")
                + "\n  <isreg>" + isreg + "</isreg>";
    }

    private FetLoginServer() {
    }
}
