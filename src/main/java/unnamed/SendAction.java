/*
 * An Iap2Action that asks the session to send one iAP2 control message to the phone.
 */
package unnamed;

public final class SendAction extends Iap2Action {
    public final CsmMessage message;

    public SendAction(CsmMessage message) {
        this.message = message;
    }
}
