/*
 * Passes every received segment and index unchanged to the target given at construction.
 */
package unnamed;

public final class DelegatingListener implements ReceiverCallback {
    public final at target;

    @Override
    public final void onReceive(rc2 segment, int index) {
        this.target.a(segment, index);
    }

    public DelegatingListener(at target) {
        this.target = target;
    }

}
