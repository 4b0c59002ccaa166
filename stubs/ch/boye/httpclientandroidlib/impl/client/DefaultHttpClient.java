/*
 * Small working replacement for ch.boye.httpclientandroidlib (served by no registry): sends a POST
 * over HttpURLConnection. A connection failure throws; an answer of any status returns.
 */
package ch.boye.httpclientandroidlib.impl.client;

import ch.boye.httpclientandroidlib.client.methods.HttpPost;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpClient {

    /**
     * Returns nothing, unlike HttpClient's execute, which returns the HttpResponse.
     */
    public void execute(HttpPost post) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(post.getUri()).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if (post.getEntity() != null) {
                conn.setRequestProperty("Content-Type", post.getEntity().getContentType());
                try (OutputStream out = conn.getOutputStream()) {
                    post.getEntity().writeTo(out);
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                while (in.read() >= 0) {
                }
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    public void close() {
    }
}
