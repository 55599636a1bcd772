/*
 * An immutable holder grouping a header with a primary part and a secondary part.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ProfileBundle {
    public final BundleHeader header;
    public final BundlePart primary;
    public final BundlePart secondary;
    /** Set when the bundle feeds a relay (WiredCarPlayChannel's RelayListener role). */
    public Function0 connected;
    public RelaySink dataSink;
    public Function0 disconnected;

    public ProfileBundle(BundleHeader header, BundlePart primary, BundlePart secondary) {
        this.header = header;
        this.primary = primary;
        this.secondary = secondary;
    }
}
