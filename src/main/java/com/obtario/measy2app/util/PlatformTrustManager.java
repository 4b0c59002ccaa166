/*
 * Wraps the platform's default X509 trust manager and forwards server certificate checks and the
 * accepted-issuer list to it.
 */
package com.obtario.measy2app.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager
    implements X509TrustManager
{

    // platform trust manager used to validate server certificates
    private final X509TrustManager defaultTrustManager;

    PlatformTrustManager()
    {
        X509TrustManager manager = null;
        try
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory returns is used; if none is found or the
            // factory fails, the delegate stays null.
            for (TrustManager trustManager : factory.getTrustManagers())
            {
                if (trustManager instanceof X509TrustManager)
                {
                    manager = (X509TrustManager) trustManager;
                    break;
                }
            }
        }
        catch (GeneralSecurityException exception)
        {
        }
        defaultTrustManager = manager;
    }

    public final void checkClientTrusted(X509Certificate[] chain, String authType)
    {
    }

    public final void checkServerTrusted(X509Certificate[] chain, String authType)
        throws CertificateException
    {
        // With no delegate, every server chain is rejected rather than accepted.
        if (defaultTrustManager == null)
        {
            throw new CertificateException("No trust manager available");
        }
        // Throws CertificateException when the chain does not validate against the system store,
        // which aborts the TLS handshake.
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    public final X509Certificate[] getAcceptedIssuers()
    {
        if (defaultTrustManager == null)
        {
            // Returns an empty array instead of null when no delegate exists.
            return new X509Certificate[0];
        }
        return defaultTrustManager.getAcceptedIssuers();
    }
}
