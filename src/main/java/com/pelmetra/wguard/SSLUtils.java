/*
 * Builds TLS settings for HTTP clients: one method returns a default OkHttpClient, the other turns
 * a single X.509 certificate read from a stream into an SSLContext whose trust managers are built
 * from that one certificate. getSSLContext consumes and closes the stream, so a caller cannot
 * reuse it afterwards.
 */
package com.pelmetra.wguard;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

public class SSLUtils {
    public static OkHttpClient getUnsafeOkHttpClient(Context context) {
        return new OkHttpClient();
    }

    public static SSLContext getSSLContext(InputStream certificate) throws Exception {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        Certificate ca;
        try {
            // Only the first certificate in the stream is read, and the finally block closes the
            // stream even when parsing throws.
            ca = certificateFactory.generateCertificate(certificate);
        } finally {
            certificate.close();
        }

        // Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // A KeyStore must be loaded before entries can be set; a null stream and password give an
        // empty store to hold the single "ca" entry.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Create an SSLContext that uses our TrustManager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null random source makes
        // the context use its default one.
        sslContext.init(null, tmf.getTrustManagers(), null);

        return sslContext;
    }
}
