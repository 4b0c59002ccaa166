package com.peltarel.iap.helper;

import android.os.Build;

import com.peltarel.iap.client.FetException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpClientUtils {
    public static String post(String url, List<NameValuePair> params) throws FetException {
        if (url.toLowerCase().startsWith("https://")) {
            return postSecure(url, params);
        }

        HttpParams httpParameters = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParameters, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(httpParameters, true);

        // The connect timeout here is 5 s, while postSecure waits 15 s to connect; both allow 45 s
        // for reading.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        HttpConnectionParams.setSoTimeout(httpParameters, 45000);

        // This second call replaces the ISO-8859-1 set above, so utf-8 is the charset that takes
        // effect.
        HttpProtocolParams.setContentCharset(httpParameters, "utf-8");

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ThreadSafeClientConnManager clientConnManager = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);

        HttpClient httpClient = new DefaultHttpClient(clientConnManager, httpParameters);

        try {

            HttpPost httppost = new HttpPost(url);
            // The form body is encoded as UTF-8 no matter which charset is set in the parameters.
            httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            httppost.addHeader("X-ClientVersion", "");
            httppost.addHeader("X-Device", Build.MODEL);
            httppost.addHeader("X-OSVersion", Build.VERSION.RELEASE);
            HttpResponse response = httpClient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toString(response.getEntity());
            }
            // The body is read and discarded even on a non-200 status, so the entity is consumed
            // before the exception is thrown.
            EntityUtils.toString(response.getEntity());
            throw new FetException("HttpUtils", "error_network", "網路異常，請稍後再試。");
        } catch (Exception ex) {
            // This catch also receives the FetException thrown just above for a non-200 status and
            // replaces it with an identical one, so callers see one error for every kind of
            // failure.
            throw new FetException("HttpUtils", "error_network", "網路異常，請稍後再試。");
        } finally {
            // the connection manager is this call's own
            clientConnManager.shutdown();
        }
    }

    private static String postSecure(String url, List<NameValuePair> params) throws FetException {
        HttpsURLConnection conn = null;
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // use the system's default trust store
            tmf.init((KeyStore) null);
            SSLContext sslCtx = SSLContext.getInstance("TLS");
            // The empty KeyManager array means no client certificate is offered; server
            // certificates are checked against the default trust managers from tmf.
            sslCtx.init(new KeyManager[0], tmf.getTrustManagers(), new SecureRandom());

            URL request = new URL(url);

            conn = (HttpsURLConnection) request.openConnection();
            conn.setReadTimeout(45000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setSSLSocketFactory(sslCtx.getSocketFactory());
            conn.addRequestProperty("X-ClientVersion", "");
            conn.addRequestProperty("X-Device", Build.MODEL);
            conn.addRequestProperty("X-OSVersion", Build.VERSION.RELEASE);
            // getOutputStream opens the connection and sends the request once the body is written,
            // so the later connect() has nothing left to do.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String formData = encodeForm(params);
            writer.write(formData);
            writer.close();
            os.close();

            conn.connect();

            int status = conn.getResponseCode();
            if (status != HttpStatus.SC_OK) {
                throw new FetException("HttpUtils", "error_network", "網路異常，請稍後再試。");
            }

            // The reader uses the platform's default charset. readLine drops line terminators, so
            // a body of "a\nb" comes back as "ab".
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = "";
            StringBuffer buf = new StringBuffer();
            while ((line = in.readLine()) != null) {
                buf.append(line);
            }
            in.close();

            return buf.toString();
        } catch (Exception ex) {
            throw new FetException("HttpUtils", "error_network", "網路異常，請稍後再試。");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Joins the pairs as name=value separated by "&", with both sides URL-encoded as UTF-8. For
     * example, [("a","1 2"), ("b","x&y")] becomes "a=1+2&b=x%26y", and an empty list gives "". A
     * null name or value makes URLEncoder throw, which postSecure reports as a network error.
     */
    private static String encodeForm(List<NameValuePair> nameValuePairs) throws UnsupportedEncodingException {
        boolean first = true;
        StringBuilder content = new StringBuilder();
        for (NameValuePair nvp : nameValuePairs) {
            if (first) {
                first = false;
            } else {
                content.append("&");
            }
            content.append(URLEncoder.encode(nvp.getName(), "UTF-8"));
            content.append("=");
            content.append(URLEncoder.encode(nvp.getValue(), "UTF-8"));
        }
        return content.toString();
    }
}
