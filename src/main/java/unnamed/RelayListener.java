/*
 * Callback contract for a relay: connection check, typed data frames, disconnect notice.
 */
package unnamed;

public interface RelayListener {
    boolean isConnected();

    void onData(int type, int len, byte[] payload);

    void onDisconnected();
}
