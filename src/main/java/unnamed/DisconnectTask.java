/*
 * Follow-up work of the ESP32 relay, posted on the main thread. kind 23: a projection status that
 * could not be written (no GATT yet) is reported as not sent. kind 25: the relay's GATT link
 * dropped, so the link-loss retry starts or the state turns FAILED. kind 26: a new relay state
 * is shown to the settings screen's status sink, and the link probe re-evaluated.
 */
package unnamed;

public final class DisconnectTask implements Runnable {
    public final Object target;
    public final int kind;

    public DisconnectTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 23: {
                ProjectionStatusCallback status = (ProjectionStatusCallback) target;
                status.sent = false;
                status.run();
                return;
            }
            case 25:
                if (!Esp32RelayManager.handleLinkLoss()) {
                    Esp32RelayManager.setState(new Status2(ConnectionState4.FAILED, "relay link lost"));
                }
                return;
            default: {
                kotlin.jvm.functions.Function1 sink = Esp32RelayManager.relayStatusSink;
                if (sink != null) {
                    sink.invoke(target);
                }
                Esp32RelayManager.refreshLinkProbe();
            }
        }
    }
}
