/*
 * Restricts OkHttp's TLS trust to two X.509 certificates bundled in the app's assets. It also
 * holds two pass-through helpers that RequestExecutor uses for a request's body and URL.
 * installCertificates builds an empty in-memory KeyStore and loads both certificates into it. It
 * derives an X509TrustManager from that store and installs the resulting SSLContext socket factory
 * on the given builder, which must happen before build().
 */
package com.pelrorex.tryfits.common.net.http;

import android.content.Context;

import okhttp3.OkHttpClient;

import com.pelrorex.tryfits.common.net.exception.ApiException;
import com.pelrorex.tryfits.common.net.request.ApiRequest;
import com.pelrorex.tryfits.common.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslHelper {

    public static byte[] requestBody(ApiRequest<?> request) throws ApiException {
        return request.getContent();
    }

    public static String requestUrl(Context context, ApiRequest<?> request) {
        return (request.getUrl());
    }

    /**
     * 安装证书
     */
    public static void installCertificates(Context context, OkHttpClient.Builder builder) {
        // Checked exceptions are only logged and leave the builder untouched, so the client keeps
        // the platform's default trust. The NullPointerException and IllegalArgumentException
        // thrown below are not caught and reach the caller.
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty keystore; entries cannot be set on a keystore
            // that was never loaded.
            keyStore.load(null, null);
            Certificate tryCert = readCertificate(cf, context, "try.crt");
            Certificate shcaiyiCert = readCertificate(cf, context, "shcaiyi.crt");
            if (tryCert == null || shcaiyiCert == null)
                throw new NullPointerException("certificate is null");
            // The aliases only need to be distinct within this keystore.
            keyStore.setCertificateEntry("0", tryCert);
            keyStore.setCertificateEntry("1", shcaiyiCert);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // Initialising from this keystore makes these two certificates the only trust anchors,
            // in place of the system CAs.
            tmf.init(keyStore);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            // OkHttp's sslSocketFactory(factory, trustManager) needs the X509TrustManager itself,
            // so anything but exactly one such manager is rejected.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalArgumentException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            sslContext.init(null, trustManagers, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession sslSession) {
                    // Delegates to the platform's default verifier, so the hostname is still
                    // checked against the server certificate.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                }
            });
        } catch (CertificateException | KeyStoreException e1) {
            e1.printStackTrace();
            Logger.info(e1.toString());
        } catch (NoSuchAlgorithmException | KeyManagementException | IOException e) {
            e.printStackTrace();
            Logger.info(e.toString());
        }
    }

    private static Certificate readCertificate(CertificateFactory cf, Context context, String name)
            throws IOException, CertificateException {
        // try-with-resources closes the asset stream even when parsing fails; an asset name that
        // does not exist makes open throw IOException.
        try (InputStream in = context.getAssets().open(name)) {
            return cf.generateCertificate(in);
        }
    }
}
