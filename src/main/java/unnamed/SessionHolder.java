/*
 * The session that answers a phone's requests: its transport, on which DispatchCallback kind 0
 * sends the sensor reply. The class also keeps the one active connection session (a Job) under
 * lock; a session that ends clears the slot only while it still holds it (DispatchLambda kind 23).
 */
package unnamed;

import kotlinx.coroutines.Job;

public final class SessionHolder {
    public static final Object lock = new Object();
    public static Job activeSession;

    public final AapTransport transport;

    public SessionHolder(AapTransport transport) {
        this.transport = transport;
    }
}
