/*
 * Join-handshake event: the phone's TCP connection failed while the session was held.
 */
package unnamed;

public final class SocketFailed extends BaseModule {
    public static final SocketFailed INSTANCE = new SocketFailed();
}
