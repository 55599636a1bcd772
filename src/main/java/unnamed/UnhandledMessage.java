/*
 * An Iap2Action for a received iAP2 message that the current handshake phase does not answer; the
 * session passes over it.
 */
package unnamed;

public final class UnhandledMessage extends Iap2Action {
    public final CsmMessage message;

    public UnhandledMessage(CsmMessage message) {
        this.message = message;
    }
}
