package com.drabeza.playkids.svm;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS to the SVM server with the app's client certificate (the key managers) and only the servers
 * that the trust store holds.
 */
@SuppressWarnings("deprecation")
public class SVMSSLSocketFactory extends SSLSocketFactory {

    public SVMSSLSocketFactory(KeyManager[] keyManagers, KeyStore keyStore, String keyStorePassword, KeyStore trustStore)
            throws GeneralSecurityException {
        super(context(keyManagers, trustStore).getSocketFactory());
    }

    private static SSLContext context(KeyManager[] keyManagers, KeyStore trustStore) throws GeneralSecurityException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers, trustManagerFactory.getTrustManagers(), null);
        return context;
    }
}
