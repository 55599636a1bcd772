/*
 * Join-handshake event: the phone's TCP connection to the projection server arrived while the session was held.
 */
package unnamed;

public final class SocketArrived extends BaseModule {
    public static final SocketArrived INSTANCE = new SocketArrived();
}
