/*
 * State shared by every Nearby client with an equal ClassKey: NearbyClient looks it up in
 * instances under a lock on this class and creates it only for the first client of a key, so all
 * clients of one key hold the same instance.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class SharedClientState {
    public static final Map<Object, SharedClientState> instances = new HashMap<>();
}
