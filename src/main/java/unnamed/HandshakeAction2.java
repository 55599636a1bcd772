/*
 * Enumerates three handshake actions: reconnect on attach, retry, or stop.
 */
package unnamed;

public enum HandshakeAction2 {
    RECONNECT_ON_ATTACH,
    RETRY_HANDSHAKE,
    STOP
}
