/*
 * Stand-in for the Twitter API (OAuth 1.0a sign-in and the REST calls the two Twitter helpers
 * make), which can't be had. twitter4j is pointed at it by its own settings (twitter4j.properties
 * on the test classpath: http://api.twitter.example/, which stubs/hosts maps to this machine).
 * It checks each request's HMAC-SHA1 signature against the consumers and tokens it issued and
 * answers from its own state. Nobody is registered by default, so the request token is refused;
 * only a test's own call registers a consumer, users, followers and the user signed in on the
 * authorization page. The statuses it receives (with their media) are kept.
 */
package com.sylelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TwitterServer {

    public static final String HOST = "api.twitter.example";

    /** A Twitter account: its followers (ids) and the statuses it posted. */
    public static final class User {
        public final long id;
        public final String screenName;
        public final String name;
        public final List<Long> followers = new ArrayList<Long>();
        public final List<Status> statuses = new ArrayList<Status>();

        User(long id, String screenName, String name) {
            this.id = id;
            this.screenName = screenName;
            this.name = name;
        }
    }

    /** A posted status; media is null for text only. */
    public static final class Status {
        public final long id;
        public final String text;
        public final byte[] media;

        Status(long id, String text, byte[] media) {
            this.id = id;
            this.text = text;
            this.media = media;
        }
    }

    /** An issued token: its secret, consumer, user (access) or callback and verifier (request). */
    private static final class Token {
        final String secret;
        final String consumer;
        long userId;
        final String callback;
        String verifier;

        Token(String secret, String consumer, long userId, String callback) {
            this.secret = secret;
            this.consumer = consumer;
            this.userId = userId;
            this.callback = callback;
        }
    }

    private static final Map<String, String> sConsumers = new HashMap<String, String>();
    private static final Map<Long, User> sUsers = new LinkedHashMap<Long, User>();
    private static final Map<String, Token> sRequestTokens = new HashMap<String, Token>();
    private static final Map<String, Token> sAccessTokens = new HashMap<String, Token>();
    private static final SecureRandom sRandom = new SecureRandom();
    private static long sSignedIn = -1;
    private static long sNextStatus = 1000;

    public static synchronized void start() throws IOException {
        // This route is served on both the HTTP and the HTTPS server, so plain HTTP is answered,
        // whereas Twitter's API refuses it.
        WebServer.route(HOST, "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                request(exchange);
            }
        });
    }

    /** Only for a test: an app that may sign users in. */
    public static synchronized void addConsumer(String key, String secret) {
        sConsumers.put(key, secret);
    }

    /** Only for a test: an account. */
    public static synchronized User addUser(long id, String screenName, String name) {
        User user = new User(id, screenName, name);
        sUsers.put(id, user);
        return user;
    }

    /** Only for a test: the user signed in on the authorization page, who approves every app. */
    public static synchronized void signIn(long userId) {
        sSignedIn = userId;
    }

    /** Only for a test: an access token of the user for the consumer, as a sign-in saved it. */
    public static synchronized String[] accessToken(String consumerKey, long userId) {
        String token = userId + "-" + random();
        String secret = random();
        sAccessTokens.put(token, new Token(secret, consumerKey, userId, null));
        return new String[] { token, secret };
    }

    public static synchronized User user(long id) {
        return sUsers.get(id);
    }

    public static synchronized void reset() {
        sConsumers.clear();
        sUsers.clear();
        sRequestTokens.clear();
        sAccessTokens.clear();
        sSignedIn = -1;
    }

    private static String random() {
        return Long.toHexString(sRandom.nextLong() & Long.MAX_VALUE);
    }

    private static void request(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = WebServer.form(exchange.getRequestURI().getRawQuery());
        Map<String, byte[]> parts = null;
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("multipart/")) {
            parts = WebServer.multipart(exchange);
        } else if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(WebServer.form(new String(WebServer.body(exchange), WebServer.UTF8)));
        }
        if ("/oauth/authorize".equals(path)) {
            authorizePage(exchange, params.get("oauth_token"));
            return;
        }
        Map<String, String> oauth = oauthHeader(exchange.getRequestHeaders().getFirst("Authorization"));
        synchronized (TwitterServer.class) {
            String consumerSecret = sConsumers.get(oauth.get("oauth_consumer_key"));
            Token token = null;
            if ("/oauth/access_token".equals(path)) {
                token = sRequestTokens.get(oauth.get("oauth_token"));
            } else if (!"/oauth/request_token".equals(path)) {
                token = sAccessTokens.get(oauth.get("oauth_token"));
            }
            boolean tokenNeeded = !"/oauth/request_token".equals(path);
            if (consumerSecret == null || (tokenNeeded && (token == null || !token.consumer.equals(oauth.get("oauth_consumer_key"))))
                    || !signed(exchange, oauth, params, consumerSecret, token == null ? "" : token.secret)) {
                error(exchange, 401, 32, "Could not authenticate you.");
                return;
            }
            // The callback and the verifier come as header or as form parameters.
            Map<String, String> fields = new HashMap<String, String>(params);
            fields.putAll(oauth);
            try {
                answer(exchange, path, fields, parts, token);
            } catch (JSONException | RuntimeException e) {
                error(exchange, 500, 131, String.valueOf(e));
            }
        }
    }

    private static void answer(HttpExchange exchange, String path, Map<String, String> params, Map<String, byte[]> parts,
            Token token) throws IOException, JSONException {
        if ("/oauth/request_token".equals(path)) {
            String requestToken = random();
            String secret = random();
            sRequestTokens.put(requestToken, new Token(secret, params.get("oauth_consumer_key"), -1, params.get("oauth_callback")));
            WebServer.reply(exchange, 200, "text/plain", "oauth_token=" + requestToken + "&oauth_token_secret=" + secret
                    + "&oauth_callback_confirmed=true");
        } else if ("/oauth/access_token".equals(path)) {
            if (token.verifier == null || !token.verifier.equals(params.get("oauth_verifier"))) {
                error(exchange, 401, 89, "Invalid or expired token.");
                return;
            }
            sRequestTokens.remove(params.get("oauth_token"));
            String[] access = accessToken(token.consumer, token.userId);
            WebServer.reply(exchange, 200, "text/plain", "oauth_token=" + access[0] + "&oauth_token_secret=" + access[1]
                    + "&user_id=" + token.userId + "&screen_name=" + sUsers.get(token.userId).screenName);
        } else if ("/1.1/followers/ids.json".equals(path)) {
            User user = sUsers.get(Long.parseLong(params.get("user_id")));
            JSONArray ids = new JSONArray();
            for (long id : user.followers) {
                ids.put(id);
            }
            // Every follower comes on one page with cursor 0, whereas Twitter pages the ids, at
            // most 5000 to a page.
            json(exchange, new JSONObject().put("ids", ids).put("next_cursor", 0).put("next_cursor_str", "0")
                    .put("previous_cursor", 0).put("previous_cursor_str", "0"));
        } else if ("/1.1/users/lookup.json".equals(path)) {
            JSONArray users = new JSONArray();
            for (String id : params.get("user_id").split(",")) {
                User user = sUsers.get(Long.parseLong(id));
                if (user != null) {
                    users.put(user(user));
                }
            }
            // With no known id this answers an empty array, whereas Twitter answers 404.
            json(exchange, users);
        } else if ("/1.1/statuses/update.json".equals(path) || "/1.1/statuses/update_with_media.json".equals(path)) {
            String text = parts == null ? params.get("status") : new String(parts.get("status"), WebServer.UTF8);
            User user = sUsers.get(token.userId);
            // A status text of any length is kept, whereas Twitter refuses a status over its
            // length limit.
            Status status = new Status(sNextStatus++, text, parts == null ? null : parts.get("media[]"));
            user.statuses.add(status);
            json(exchange, new JSONObject().put("id", status.id).put("id_str", String.valueOf(status.id))
                    .put("text", text).put("created_at", date()).put("user", user(user)));
        } else {
            error(exchange, 404, 34, "Sorry, that page does not exist.");
        }
    }

    /** The authorization page: the signed-in user approves and is sent back with the verifier. */
    private static void authorizePage(HttpExchange exchange, String requestToken) throws IOException {
        String location;
        synchronized (TwitterServer.class) {
            Token token = requestToken == null ? null : sRequestTokens.get(requestToken);
            if (token == null || !sUsers.containsKey(sSignedIn)) {
                WebServer.reply(exchange, 200, "text/html; charset=utf-8", "<html><head><title>Twitter</title></head><body>"
                        + (token == null ? "This page is no longer valid." : "Sign in to authorize the app.") + "</body></html>");
                return;
            }
            // The signed-in user approves at once, with no page shown, unlike Twitter, which asks
            // the user first.
            token.userId = sSignedIn;
            token.verifier = random();
            location = token.callback + (token.callback.contains("?") ? "&" : "?") + "oauth_token=" + requestToken
                    + "&oauth_verifier=" + token.verifier;
        }
        exchange.getResponseHeaders().set("Location", location);
        WebServer.reply(exchange, 302, "text/html", "");
    }

    private static JSONObject user(User user) throws JSONException {
        String photo = "http://" + HOST + "/profile_images/" + user.id + ".png";
        return new JSONObject().put("id", user.id).put("id_str", String.valueOf(user.id)).put("name", user.name)
                .put("screen_name", user.screenName).put("profile_image_url", photo).put("profile_image_url_https", photo)
                .put("created_at", date()).put("followers_count", user.followers.size())
                .put("statuses_count", user.statuses.size()).put("protected", false).put("verified", false);
    }

    private static String date() {
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
    }

    private static void json(HttpExchange exchange, Object body) throws IOException {
        WebServer.reply(exchange, 200, "application/json; charset=utf-8", body.toString());
    }

    private static void error(HttpExchange exchange, int status, int code, String message) throws IOException {
        WebServer.reply(exchange, status, "application/json; charset=utf-8",
                "{\"errors\":[{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}]}");
    }

    private static Map<String, String> oauthHeader(String header) throws UnsupportedEncodingException {
        Map<String, String> oauth = new HashMap<String, String>();
        if (header == null || !header.startsWith("OAuth ")) {
            return oauth;
        }
        for (String pair : header.substring(6).split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                oauth.put(pair.substring(0, eq).trim(), URLDecoder.decode(pair.substring(eq + 1).trim().replace("\"", ""), "UTF-8"));
            }
        }
        return oauth;
    }

    /** Checks the HMAC-SHA1 signature of OAuth 1.0a (RFC 5849 3.4). */
    private static boolean signed(HttpExchange exchange, Map<String, String> oauth, Map<String, String> params,
            String consumerSecret, String tokenSecret) throws IOException {
        // The oauth_timestamp and oauth_nonce are signed but never checked, so a stale or repeated
        // request passes, unlike Twitter, which refuses a stale timestamp.
        List<String> pairs = new ArrayList<String>();
        for (Map<String, String> source : Arrays.asList(oauth, params)) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                if (!"oauth_signature".equals(entry.getKey()) && !"realm".equals(entry.getKey())) {
                    pairs.add(percent(entry.getKey()) + "=" + percent(entry.getValue()));
                }
            }
        }
        Collections.sort(pairs);
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":80$", "").toLowerCase();
        String base = exchange.getRequestMethod() + "&" + percent("http://" + host + exchange.getRequestURI().getPath())
                + "&" + percent(String.join("&", pairs));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((percent(consumerSecret) + "&" + percent(tokenSecret)).getBytes(WebServer.UTF8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(WebServer.UTF8))).equals(oauth.get("oauth_signature"));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static String percent(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private TwitterServer() {
    }
}
