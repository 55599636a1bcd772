/*
 * The request ids of the dummy VPN: the newest start (currentRequest) and the one the service has
 * not taken up yet (pendingRequest). Guarded by its own monitor.
 */
package unnamed;

public final class VpnSession {
    public String pendingRequest;
    public String currentRequest;

    /** Drops a request id that will not be served. */
    public synchronized void release(String request) {
        if (request.equals(pendingRequest)) {
            pendingRequest = null;
        }
        if (request.equals(currentRequest)) {
            currentRequest = null;
        }
    }
}
