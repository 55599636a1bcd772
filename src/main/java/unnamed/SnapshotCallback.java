/*
 * Gets the Wi-Fi snapshot gathered for the ESP32 relay (from the Wi-Fi Direct group or the joined
 * network) and hands it to Esp32RelayManager.requestStart, forced or not as the refresh was.
 */
package unnamed;

import android.content.Context;

public final class SnapshotCallback {
    public final Context context;
    public final boolean force;
    public final int kind;

    public SnapshotCallback(Context context, boolean force, int kind) {
        this.context = context;
        this.force = force;
        this.kind = kind;
    }

    public void onSnapshot(ConnectionConfig config) {
        Esp32RelayManager.INSTANCE.requestStart(context, config, force);
    }
}
