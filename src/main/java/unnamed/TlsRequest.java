/*
 * A lockdown work item: upgrade the lockdown channel to TLS with the pair record's host identity,
 * after StartSession asked for it.
 */
package unnamed;

public final class TlsRequest extends BaseType {
    public final CertificateBundle bundle;

    public TlsRequest(CertificateBundle bundle) {
        this.bundle = bundle;
    }
}
