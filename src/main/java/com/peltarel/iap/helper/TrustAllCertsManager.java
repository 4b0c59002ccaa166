/*
 * Implements X509TrustManager with check methods that return without throwing for any chain, and a
 * getAcceptedIssuers that returns null.
 */
package com.peltarel.iap.helper;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllCertsManager implements X509TrustManager {
    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] certs, String authType) {
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] certs, String authType) {
    }
}
