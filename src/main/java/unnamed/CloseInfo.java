/*
 * Why an iAP2 link ended (a synchronisation timeout, no iAP2 marker, a peer reset, a packet never
 * acknowledged...): the text that the session closing on it logs.
 */
package unnamed;

public abstract class CloseInfo {
    public final String reason;

    protected CloseInfo(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason;
    }
}
