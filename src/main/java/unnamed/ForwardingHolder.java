/*
 * Holder that only keeps a reference to its OverflowMenuHost delegate.
 */
package unnamed;

public final class ForwardingHolder extends HolderBase {
    public final OverflowMenuHost delegate;

    public ForwardingHolder(OverflowMenuHost overflowMenuHost) {
        super();
        delegate = overflowMenuHost;
    }
}
