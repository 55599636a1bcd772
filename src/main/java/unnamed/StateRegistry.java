/*
 * The local-only hotspot sessions whose start is still pending, and the hotspot state published
 * when one of them starts.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class StateRegistry {
    public final Set<P2pGroup> pending = new CopyOnWriteArraySet<>();
    public volatile HotspotState state;

    public void register(P2pGroup group) {
        pending.add(group);
    }

    public void unregister(P2pGroup group) {
        pending.remove(group);
    }

    public void publish(HotspotState state) {
        this.state = state;
    }
}
