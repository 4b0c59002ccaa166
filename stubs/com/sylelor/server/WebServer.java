/*
 * Stand-in web servers (the real ones can't be had): one HTTP server on port 80 and one HTTPS
 * server on port 443 of this machine, where stubs/hosts points the code's host names. Each
 * stand-in routes a host and a path prefix to its handler; anything else answers 404. They start
 * once per test JVM, when a stand-in first routes to them. The HTTPS certificate is the one the
 * build makes with keytool (system property standin.keystore, password standin.keystorePassword);
 * the test JVM trusts it through javax.net.ssl.trustStore.
 */
package com.sylelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebServer {

    public static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<String, HttpHandler> sRoutes = new ConcurrentHashMap<String, HttpHandler>();
    private static boolean sStarted = false;

    /** Serves requests for host (any port) whose path starts with pathPrefix. */
    public static synchronized void route(String host, String pathPrefix, HttpHandler handler) throws IOException {
        start();
        sRoutes.put(host.toLowerCase() + pathPrefix, handler);
    }

    private static void start() throws IOException {
        if (sStarted) {
            return;
        }
        InetAddress loopback = InetAddress.getByName("localhost");
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        try {
            char[] password = System.getProperty("standin.keystorePassword", "").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (Exception e) {
            throw new IOException("the stand-in certificate can't be read", e);
        }
        for (HttpServer server : new HttpServer[] { http, https }) {
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    dispatch(exchange);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        sStarted = true;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        String target = host + exchange.getRequestURI().getPath();
        HttpHandler handler = null;
        int matched = -1;
        for (Map.Entry<String, HttpHandler> route : sRoutes.entrySet()) {
            if (target.startsWith(route.getKey()) && route.getKey().length() > matched) {
                handler = route.getValue();
                matched = route.getKey().length();
            }
        }
        try {
            if (handler == null) {
                reply(exchange, 404, "text/plain", "no stand-in for " + target);
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The request body. */
    public static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The fields of a URL-encoded form or query, in their order. */
    public static Map<String, String> form(String encoded) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            try {
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                fields.put(pair, "");
            }
        }
        return fields;
    }

    /** The parts of a multipart/form-data body: field name -> content. */
    public static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] body = body(exchange);
        byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "").trim()).getBytes(UTF8);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, UTF8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                int contentStart = headersEnd + 4;
                byte[] content = new byte[Math.max(0, next - 2 - contentStart)];
                System.arraycopy(body, contentStart, content, 0, content.length);
                parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)), content);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    public static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        reply(exchange, status, contentType, body.getBytes(UTF8));
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private WebServer() {
    }
}
