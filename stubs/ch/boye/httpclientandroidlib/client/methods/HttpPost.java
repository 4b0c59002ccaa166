/*
 * Small working replacement for ch.boye.httpclientandroidlib (served by no registry): a POST of an
 * entity to a URL.
 */
package ch.boye.httpclientandroidlib.client.methods;

import ch.boye.httpclientandroidlib.HttpEntity;

public class HttpPost {

    private final String mUri;
    private HttpEntity mEntity;

    /**
     * The uri is kept unparsed; Apache's HttpPost parses it and throws on a malformed one.
     */
    public HttpPost(String uri) {
        mUri = uri;
    }

    public void setEntity(HttpEntity entity) {
        mEntity = entity;
    }

    public String getUri() {
        return mUri;
    }

    public HttpEntity getEntity() {
        return mEntity;
    }
}
