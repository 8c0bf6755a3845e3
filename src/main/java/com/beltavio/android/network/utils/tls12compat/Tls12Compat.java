/*
 * Prepares an OkHttp client builder so that older devices negotiate TLS 1.2. addTls12Compatibility
 * builds a TLS 1.2 context over the system's default trust manager. It wraps that context's socket
 * factory in Tls12SocketFactory, which enables TLS 1.2 on each socket it returns, and sets
 * matching connection specs. It has to be called before the builder builds the client, because
 * later changes to the builder do not reach an existing client.
 */
package com.beltavio.android.network.utils.tls12compat;

import android.os.Build;

import com.beltavio.android.network.log.SLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

/**
 * Android 5.0 (API 21) supports TLS 1.2 but does not switch it on for client sockets. On such
 * devices the client gets a socket factory that enables it, and a connection spec that asks for
 * it. Newer devices keep the builder as it is. Plain http connections stay allowed.
 */
public class Tls12Compat {

    public OkHttpClient.Builder addTls12Compatibility(OkHttpClient.Builder builder) {
        // LOLLIPOP is API 21, so only level 21 and lower go on; any newer device gets the builder
        // back untouched.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return builder;
        }

        try {
            TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            SSLContext sslContext = SSLContext.getInstance(TlsVersion.TLS_1_2.javaName());
            // No key managers and the default random source, so the client presents no certificate
            // of its own.
            sslContext.init(null, new TrustManager[]{trustManager}, null);

            // Starts from the modern spec's cipher suites but allows only TLS 1.2.
            ConnectionSpec tls12 = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2)
                .build();

            // OkHttp needs the trust manager beside the factory to clean certificate chains. The
            // specs are tried in order, with COMPATIBLE_TLS as the fallback when a handshake under
            // the first spec fails.
            builder.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()), trustManager)
                .connectionSpecs(Arrays.asList(tls12, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));
        } catch (Exception e) {
            // Any failure is only logged. The builder is returned with whatever had been set, and
            // the parts not reached keep the platform defaults.
            SLog.e("Error while setting TLS 1.2: " + e);
        }

        return builder;
    }

    /**
     * Hands out the sockets of the wrapped factory with TLS 1.2 enabled.
     */
    public static class Tls12SocketFactory extends SSLSocketFactory {
        /**
         * Every socket gets exactly this one entry, so TLS 1.0 and 1.1 are switched off while TLS
         * 1.2 is switched on.
         */
        private static final String[] TLS_V12_ONLY = {TlsVersion.TLS_1_2.javaName()};

        private final SSLSocketFactory mDelegate;

        public Tls12SocketFactory(SSLSocketFactory delegate) {
            mDelegate = delegate;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return mDelegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return mDelegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            // OkHttp layers TLS over its own plain socket through this overload, so the patch has
            // to cover it as well as the others.
            return patch(mDelegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return patch(mDelegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return patch(mDelegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return patch(mDelegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return patch(mDelegate.createSocket(address, port, localAddress, localPort));
        }

        private Socket patch(Socket socket) {
            // A socket that is not an SSLSocket is handed back unchanged.
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(TLS_V12_ONLY);
            }

            return socket;
        }
    }
}
