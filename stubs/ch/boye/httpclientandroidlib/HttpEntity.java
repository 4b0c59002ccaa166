/*
 * Small working replacement for the part of ch.boye.httpclientandroidlib (a repackaged Apache
 * HttpClient 4.3, served by no registry) that the crash upload uses: a request body.
 */
package ch.boye.httpclientandroidlib;

import java.io.IOException;
import java.io.OutputStream;

public interface HttpEntity {

    /**
     * Returns a String here; Apache HttpClient's HttpEntity returns a Header.
     */
    String getContentType();

    void writeTo(OutputStream out) throws IOException;
}
