package com.obtario.measy2app;

import com.obtario.measy.client.MeasyClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The HTTP client of the MEASY server: every call posts a form and gives the JSON answer, or null
 * when the server can't be reached or does not answer in JSON.
 */
public final class MeasyApi {
    private static final String PRODUCTION_URL = "https://measy.example";
    private static final String SANDBOX_URL = "https://sandbox.measy.example";
    private static final int CONNECT_TIMEOUT = 15000;
    /**
     * Up to 15 s to connect and up to 45 s for each read.
     */
    private static final int READ_TIMEOUT = 45000;

    /**
     * The server's scheme, host and port, with no trailing slash.
     */
    public static String baseUrl(boolean production) {
        return production ? PRODUCTION_URL : SANDBOX_URL;
    }

    static JSONObject checkMsisdn(String account, String appKey, String packageName, String deviceInfo,
                                  boolean production) {
        return post(production, "/measy/api/checkmsisdn", "account", account, "appKey", appKey,
                "packageName", packageName, "deviceInfo", deviceInfo);
    }

    static JSONObject requestPayment(String account, String appKey, String packageName, String serviceCode,
                                     String imsi, String trxNo, String productName, double price, boolean production) {
        return post(production, "/measy/api/requestpayment", "account", account, "appKey", appKey,
                "packageName", packageName, "serviceCode", serviceCode, "imsi", imsi, "trxNo", trxNo,
                "productName", productName, "price", String.valueOf(price));
    }

    static JSONObject confirmPayment(String account, String appKey, String packageName, String data,
                                     boolean production) {
        return post(production, "/measy/api/confirmpayment", "account", account, "appKey", appKey,
                "packageName", packageName, "data", data);
    }

    /**
     * fields alternates names and values. An odd count throws at fields[i + 1], and the catch
     * turns that into null.
     */
    private static JSONObject post(boolean production, String path, String... fields) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Only values are URL-encoded, names go as written, and a null value is sent as
                // empty. For example, productName "A&B" goes as productName=A%26B.
                form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(baseUrl(production) + path).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestProperty("X-ClientVersion", MeasyClient.getVersion());
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status but 200, other 2xx included, gives null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end. It returns 0 only for an empty buffer, so stopping on 0
            // drops nothing here.
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            // A body that is not a JSON object throws JSONException and so gives null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            // Every failure (timeout, I/O, encoding, JSON) gives the same null, so callers can't
            // tell them apart.
            return null;
        } finally {
            // Runs on every path, including the early null return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private MeasyApi() {
    }
}
