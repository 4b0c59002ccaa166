/*
 * Small working replacement for ch.boye.httpclientandroidlib (served by no registry): one part of
 * a multipart body.
 */
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody {

    String getFilename();

    String getMimeType();

    void writeTo(OutputStream out) throws IOException;
}
