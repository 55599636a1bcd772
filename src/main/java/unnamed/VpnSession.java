/*
 * Tracks the dummy-VPN start requests: pendingRequest is the id of a start still on its way to
 * DummyVpnService, currentRequest the id of the latest one. The service and the starter both hold
 * this object's monitor while they read or change the ids.
 */
package unnamed;

public final class VpnSession {
    public String pendingRequest;
    public String currentRequest;

    /** Drops the given request id; a newer id is left in place. */
    public synchronized void release(String requestId) {
        if (requestId != null && requestId.equals(this.pendingRequest)) {
            this.pendingRequest = null;
        }
        if (requestId != null && requestId.equals(this.currentRequest)) {
            this.currentRequest = null;
        }
    }
}
