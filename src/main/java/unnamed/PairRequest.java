/*
 * A lockdown work item: save the pair record that the iPhone just accepted, so later sessions
 * skip pairing.
 */
package unnamed;

public final class PairRequest extends BaseType {
    public final CertificateBundle bundle;

    public PairRequest(CertificateBundle bundle) {
        this.bundle = bundle;
    }
}
