/*
 * Small working replacement for ch.boye.httpclientandroidlib (served by no registry): builds a
 * multipart/form-data body of named parts.
 */
package ch.boye.httpclientandroidlib.entity.mime;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.ContentBody;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class MultipartEntityBuilder {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Map<String, ContentBody> mParts = new LinkedHashMap<String, ContentBody>();

    public static MultipartEntityBuilder create() {
        return new MultipartEntityBuilder();
    }

    public MultipartEntityBuilder addPart(String name, ContentBody body) {
        // A second part of the same name replaces the first here; Apache's builder keeps both.
        mParts.put(name, body);
        return this;
    }

    public HttpEntity build() {
        final String boundary = UUID.randomUUID().toString().replace("-", "");
        final Map<String, ContentBody> parts = new LinkedHashMap<String, ContentBody>(mParts);
        return new HttpEntity() {
            @Override
            public String getContentType() {
                return "multipart/form-data; boundary=" + boundary;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                for (Map.Entry<String, ContentBody> part : parts.entrySet()) {
                    ContentBody body = part.getValue();
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                            + "\"; filename=\"" + body.getFilename() + "\"\r\nContent-Type: " + body.getMimeType()
                            + "\r\n\r\n").getBytes(UTF8));
                    body.writeTo(out);
                    out.write("\r\n".getBytes(UTF8));
                }
                out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
            }
        };
    }
}
