/*
 * Builds an SSL socket factory whose trust manager hands every certificate check to the platform's
 * default X509 trust manager, and a hostname verifier that hands its decision to
 * HttpsURLConnection's default verifier. If no default trust manager can be found, every client
 * and server chain is rejected and no issuers are accepted. The manager created most recently is
 * kept in a static field.
 */
package com.dalrira.cloudfolder.util2;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

    private static TrustAllManager trustAllManager;

    /**
     * Creates a new TrustAllManager on each call and stores it in the static field, replacing the
     * previous one; returns null if the TLS context cannot be created or initialized.
     */
    public static SSLSocketFactory createTrustAllSocketFactory() {
        try {
            trustAllManager = new TrustAllManager();
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new TrustManager[]{trustAllManager}, new SecureRandom());
            return ctx.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static X509TrustManager findDefaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates; the
            // first X509TrustManager found is returned, or null if there is none or setup fails.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class TrustAllManager implements X509TrustManager {
        /**
         * Resolved once per instance at construction; if it is null, both check methods throw
         * CertificateException.
         */
        private final X509TrustManager defaultManager = findDefaultTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (defaultManager == null) {
                throw new CertificateException("No default trust manager available");
            }
            defaultManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (defaultManager == null) {
                throw new CertificateException("No default trust manager available");
            }
            defaultManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultManager != null ? defaultManager.getAcceptedIssuers() : new X509Certificate[0];
        }
    }

    public static class AllowAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The default verifier is fetched on each call, so a later
            // HttpsURLConnection.setDefaultHostnameVerifier changes what this returns.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
