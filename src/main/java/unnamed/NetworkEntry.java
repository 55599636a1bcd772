/*
 * A network the head unit knows, with its subnets; a disabled entry never matches a peer's address.
 */
package unnamed;

import java.util.List;

public final class NetworkEntry {
    public final boolean disabled;
    public final List addresses;

    public NetworkEntry(boolean disabled, List addresses) {
        this.disabled = disabled;
        this.addresses = addresses;
    }
}
