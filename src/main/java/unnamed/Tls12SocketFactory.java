/*
 * SSLSocketFactory wrapper that builds every socket through the delegate and then limits it to
 * TLSv1.2 and TLSv1.3. All five createSocket forms follow one path: null-check the arguments,
 * delegate, null-check the result, then call enableTlsV12 before returning. Cipher-suite lists
 * come straight from the delegate.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class Tls12SocketFactory extends SSLSocketFactory {

    public final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        // getClass throws NullPointerException for a null host before the delegate is reached.
        host.getClass();
        Socket s = delegate.createSocket(host, port);
        s.getClass();
        enableTlsV12(s);
        return s;
    }

    /**
     * Layers TLS over an existing socket; autoClose is passed through, so closing the result may
     * also close the given socket.
     */
    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        socket.getClass();
        host.getClass();
        Socket s = delegate.createSocket(socket, host, port, autoClose);
        s.getClass();
        enableTlsV12(s);
        return s;
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        host.getClass();
        localHost.getClass();
        Socket s = delegate.createSocket(host, port, localHost, localPort);
        s.getClass();
        enableTlsV12(s);
        return s;
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        host.getClass();
        Socket s = delegate.createSocket(host, port);
        s.getClass();
        enableTlsV12(s);
        return s;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        address.getClass();
        localAddress.getClass();
        Socket s = delegate.createSocket(address, port, localAddress, localPort);
        s.getClass();
        enableTlsV12(s);
        return s;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        // Passed through unchanged; getClass only rejects a null array.
        String[] defaultCipherSuites = delegate.getDefaultCipherSuites();
        defaultCipherSuites.getClass();
        return defaultCipherSuites;
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        String[] supportedCipherSuites = delegate.getSupportedCipherSuites();
        supportedCipherSuites.getClass();
        return supportedCipherSuites;
    }

    // Restricts an SSL socket to TLSv1.2 and TLSv1.3 when it supports either.
    public static void enableTlsV12(Socket socket) {
        // Plain sockets come back unchanged; only an SSLSocket has its protocols adjusted.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            String[] supportedProtocols = sslSocket.getSupportedProtocols();
            supportedProtocols.getClass();
            ArrayList protocols = new ArrayList();
            // Filtering keeps the supported list's order: supported TLSv1, TLSv1.1 and TLSv1.2
            // leave just TLSv1.2.
            for (String protocol : supportedProtocols) {
                if (java.util.Objects.equals(protocol, "TLSv1.2") || java.util.Objects.equals(protocol, "TLSv1.3")) {
                    protocols.add(protocol);
                }
            }
            // setEnabledProtocols replaces the enabled list, so older versions are switched off
            // and a supported but disabled TLSv1.2 is switched on; when neither version is
            // supported, the socket's defaults are kept.
            if (!protocols.isEmpty()) {
                sslSocket.setEnabledProtocols((String[]) protocols.toArray(new String[0]));
            }
        }
    }
}
