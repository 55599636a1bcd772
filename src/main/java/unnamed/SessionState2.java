/*
 * Mutable per-session holder that pairs a fixed transport with two insertion-ordered maps, a
 * connected flag, a socket, a name, a retry count, a listener and a profile, all set later by
 * callers.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class SessionState2 {
    public final TypeDescriptor transport;
    public final LinkedHashMap pending = new LinkedHashMap();
    public final LinkedHashMap results = new LinkedHashMap();
    public boolean connected;
    public TypeDescriptor socket;
    public String name;
    public int retryCount;
    public ChannelListener listener;
    public ProfileInfo profile;

    public SessionState2(TypeDescriptor transport) {
        this.transport = transport;
    }
}
