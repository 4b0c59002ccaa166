/*
 * Stand-in for the game studio's profile photo upload (https://www.studio.example
 * /personalpage/upload_pic.php), which can't be had: it takes the multipart field "photo", keeps it
 * for the session key of the query (PSKEY) and answers 200. An upload over plain HTTP, which would
 * show the session key to the network, is refused (403).
 */
package com.sylelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class PhotoServer {

    private static final Map<String, byte[]> sPhotos = new HashMap<String, byte[]>();

    public static synchronized void start() throws IOException {
        WebServer.route("www.studio.example", "/personalpage/upload_pic.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                upload(exchange);
            }
        });
    }

    /** The photo kept for a session key, or null. */
    public static synchronized byte[] photo(String sessionKey) {
        return sPhotos.get(sessionKey);
    }

    private static void upload(HttpExchange exchange) throws IOException {
        if (!(exchange instanceof HttpsExchange)) {
            WebServer.reply(exchange, 403, "text/plain", "HTTPS only");
            return;
        }
        String sessionKey = WebServer.form(exchange.getRequestURI().getRawQuery()).get("PSKEY");
        byte[] photo = WebServer.multipart(exchange).get("photo");
        if (sessionKey == null || photo == null || photo.length == 0) {
            WebServer.reply(exchange, 400, "text/plain", "no photo");
            return;
        }
        synchronized (PhotoServer.class) {
            sPhotos.put(sessionKey, photo);
        }
        WebServer.reply(exchange, 200, "text/plain", "OK");
    }

    private PhotoServer() {
    }
}
