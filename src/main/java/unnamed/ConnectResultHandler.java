/*
 * Hears how a request to the ESP32 relay ended. kind 0 opened the phone pairing window, kind 1
 * was an intentional Android Auto wake and kind 2 a Wi-Fi snapshot. A Throwable result is a
 * failure: the relay state turns FAILED and, for a running session, the link-loss retry starts.
 * Success makes the pairing window PAIRING, and the other requests leave the link READY.
 */
package unnamed;

public final class ConnectResultHandler {
    public final String address;
    public final int kind;

    public ConnectResultHandler(String address, int kind) {
        this.address = address;
        this.kind = kind;
    }

    public void onResult(Object result) {
        if (result instanceof Throwable) {
            String message = ((Throwable) result).getMessage();
            AppLog.warn("ESP32 relay: request to " + address + " failed: " + message);
            if (kind != 0 && Esp32RelayManager.handleLinkLoss()) {
                return;
            }
            Esp32RelayManager.setState(new Status2(ConnectionState4.FAILED, message == null ? "" : message));
            return;
        }
        if (kind == 0) {
            Esp32RelayManager.setState(new Status2(ConnectionState4.PAIRING, address));
        } else if (Esp32RelayManager.state.phase != ConnectionState4.PAIRING) {
            Esp32RelayManager.setState(new Status2(ConnectionState4.READY, address));
        }
    }
}
