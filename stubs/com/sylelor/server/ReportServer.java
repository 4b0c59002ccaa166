/*
 * Stand-ins for the reporting services (they can't be had): the funnel server
 * (http://funnel.example/strike/strike_funnel.php) keeps each posted form, and the crash service
 * (https://rink.hockeyapp.net/api/2/apps/<app id>/crashes/upload) keeps each uploaded crash's
 * multipart parts. Only a test's own call makes the crash service drop the connection.
 */
package com.sylelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ReportServer {

    private static final List<Map<String, String>> sFunnels = new ArrayList<Map<String, String>>();
    private static final List<Map<String, byte[]>> sCrashes = new ArrayList<Map<String, byte[]>>();
    private static boolean sCrashServiceDown = false;

    public static synchronized void start() throws IOException {
        WebServer.route("funnel.example", "/strike/strike_funnel.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = WebServer.form(new String(WebServer.body(exchange), WebServer.UTF8));
                synchronized (ReportServer.class) {
                    sFunnels.add(form);
                    ReportServer.class.notifyAll();
                }
                WebServer.reply(exchange, 200, "text/plain", "OK");
            }
        });
        WebServer.route("rink.hockeyapp.net", "/api/2/apps/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (ReportServer.class) {
                    if (sCrashServiceDown) {
                        exchange.close();
                        return;
                    }
                }
                Map<String, byte[]> parts = WebServer.multipart(exchange);
                synchronized (ReportServer.class) {
                    sCrashes.add(parts);
                    ReportServer.class.notifyAll();
                }
                WebServer.reply(exchange, 201, "application/json", "{}");
            }
        });
    }

    /** Only for a test: the crash service drops every upload's connection, or not. */
    public static synchronized void setCrashServiceDown(boolean down) {
        sCrashServiceDown = down;
    }

    public static synchronized List<Map<String, String>> funnels() {
        return new ArrayList<Map<String, String>>(sFunnels);
    }

    public static synchronized List<Map<String, byte[]>> crashes() {
        return new ArrayList<Map<String, byte[]>>(sCrashes);
    }

    public static synchronized void clear() {
        sFunnels.clear();
        sCrashes.clear();
        sCrashServiceDown = false;
    }

    private ReportServer() {
    }
}
