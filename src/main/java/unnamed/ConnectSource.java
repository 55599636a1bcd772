/*
 * Names who started a connection, with fixed codes 1 to 3.
 */
package unnamed;

public enum ConnectSource {
    USER(1),
    USB(2),
    WIRELESS_HANDSHAKE(3);

    public final int code;

    ConnectSource(int code) {
        this.code = code;
    }
}
