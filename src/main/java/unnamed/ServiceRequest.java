/*
 * A lockdown work item: open the started service's port over usbmux, with its own TLS handshake
 * when the service asked for it (EnableServiceSSL), and hand the stream on.
 */
package unnamed;

public final class ServiceRequest extends BaseType {
    public final int port;
    public final boolean ssl;
    public final CertificateBundle bundle;

    public ServiceRequest(int port, boolean ssl, CertificateBundle bundle) {
        this.port = port;
        this.ssl = ssl;
        this.bundle = bundle;
    }
}
