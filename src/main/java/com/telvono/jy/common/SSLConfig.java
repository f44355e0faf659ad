/*
 * Builds TLS socket factories and trust managers for HTTPS clients. The two debug helpers return
 * the platform default socket factory and the first X.509 trust manager backed by the system CA
 * set. sslSocketFactory instead loads certificates from raw resources into an empty keystore and
 * builds a TLS context whose trust managers come from those entries alone. On failure the
 * socket-factory methods return null, while the trust-manager lookup throws IllegalStateException.
 */
package com.telvono.jy.common;

import android.content.Context;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLConfig {

    public static SSLSocketFactory sslSocketFactoryDebug() {
        try {
            // SSLContext.getDefault only declares NoSuchAlgorithmException. If it is thrown, the
            // method prints the stack trace and returns null, so callers must handle null.
            SSLContext sslContext = SSLContext.getDefault();
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 系统默认的证书校验
     */
    public static X509TrustManager trustManagerDebug() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the system's default trusted CAs.
            trustManagerFactory.init((KeyStore) null);
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    /**
     * 加载证书
     *
     * @param context    上下文
     * @param arrayResId 证书资源id数组
     */
    static SSLSocketFactory sslSocketFactory(Context context, int[] arrayResId) {

        if (context == null) {
            throw new NullPointerException("context == null");
        }

        //证书工厂
        CertificateFactory certificateFactory = null;
        try {
            certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty keystore. Without it, setCertificateEntry
            // would throw KeyStoreException.
            keystore.load(null, null);

            for (int i = 0; i < arrayResId.length; i++) {
                InputStream caIs = context.getResources().openRawResource(arrayResId[i]);

                //生成证书
                Certificate ca = certificateFactory.generateCertificate(caIs);

                // Each alias is the array index ("0", "1", ...), so every resource gets its own
                // entry, even when the same id appears twice.
                keystore.setCertificateEntry(i + "", ca);

                if (caIs != null) {
                    caIs.close();
                }
            }

            //安全套字节工厂
            SSLContext sslContext = SSLContext.getInstance("TLS");

            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());

            //安装证书
            trustManagerFactory.init(keystore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure, such as a missing resource or an unparseable certificate, yields null
            // instead of an exception.
            return null;
        }

    }
}
