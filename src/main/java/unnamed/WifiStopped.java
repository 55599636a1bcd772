/*
 * Join-handshake event: this unit's Wi-Fi went down during the handshake.
 */
package unnamed;

public final class WifiStopped extends BaseModule {
    public static final WifiStopped INSTANCE = new WifiStopped();
}
