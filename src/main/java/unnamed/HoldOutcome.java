/*
 * Join-handshake outcome of a held session: whether the phone's TCP connection arrived.
 */
package unnamed;

public final class HoldOutcome extends BaseModule {
    public final boolean arrived;

    public HoldOutcome(boolean arrived) {
        this.arrived = arrived;
    }

    @Override
    public String toString() {
        return "HoldOutcome(arrived=" + arrived + ')';
    }
}
