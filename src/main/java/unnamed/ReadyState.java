/*
 * Session state: the handshake succeeded and the session waits for the phone to open its
 * channels. WAITING and READY are the two steps of a native join, which compares them by identity.
 */
package unnamed;

public final class ReadyState extends ProjectionEventSource {
    public static final ReadyState INSTANCE = new ReadyState();
    public static final ReadyState WAITING = new ReadyState();
    public static final ReadyState READY = new ReadyState();

    private ReadyState() {
    }
}
