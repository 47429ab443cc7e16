/*
 * Wraps an SSLSocketFactory so that sockets it makes try a fixed list of cipher suites before the
 * others they had enabled. Every createSocket overload passes its arguments unchanged to the
 * delegate and sends the result through prefer, which only reorders and extends the enabled
 * suites. The two suite getters answer straight from the delegate. The delegate is fixed in the
 * constructor and shared by all sockets made here.
 */
package hu.taldarix.autrestlib.lib.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Delegates to another factory (the platform default when given none) and enables the
 * preferred cipher suites first on every socket it creates.
 */
public class PreferredCipherSuiteSslSocketFactory extends SSLSocketFactory {

    /**
     * Order matters: prefer enables these in this order, ahead of the socket's own suites, and
     * skips any the socket does not support.
     */
    private static final String[] PREFERRED_CIPHER_SUITES = {
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
            "TLS_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_RSA_WITH_AES_128_CBC_SHA"
    };

    private final SSLSocketFactory delegate;

    public PreferredCipherSuiteSslSocketFactory(SSLSocketFactory delegate) {
        // With null the platform's default HTTPS factory is used, so later calls always have a
        // target.
        this.delegate = delegate != null ? delegate : HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return prefer(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return prefer(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return prefer(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return prefer(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return prefer(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return prefer(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket prefer(Socket socket) {
        // A socket that is not an SSLSocket is returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> supported = Arrays.asList(sslSocket.getSupportedCipherSuites());
            List<String> suites = new ArrayList<>();
            // Only supported names are kept, so setEnabledCipherSuites gets no unknown suite; if
            // the socket supports 3 of the 8, those 3 lead.
            for (String suite : PREFERRED_CIPHER_SUITES) {
                if (supported.contains(suite)) {
                    suites.add(suite);
                }
            }
            // The previously enabled suites follow in their old order, minus duplicates, so none
            // is dropped; a preferred suite that was supported but disabled ends up enabled.
            for (String suite : sslSocket.getEnabledCipherSuites()) {
                if (!suites.contains(suite)) {
                    suites.add(suite);
                }
            }
            sslSocket.setEnabledCipherSuites(suites.toArray(new String[suites.size()]));
        }
        return socket;
    }
}
