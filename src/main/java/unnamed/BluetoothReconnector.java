/*
 * Brings the native Android Auto listener back after this unit's Bluetooth went off: while active
 * it watches the adapter state (EventDispatchReceiver kind 4) and, once the adapter is on again,
 * reopens the listener on the connection (starting it if it never started) and counts the attempt.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;

public final class BluetoothReconnector {
    public final Context context;
    public final NativeAaConnection connection;
    public final EventDispatchReceiver receiver = new EventDispatchReceiver(this, 4);
    public volatile boolean active;
    public volatile boolean awaitingAdapter;
    public int attempts;

    public BluetoothReconnector(Context context, NativeAaConnection connection) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.connection = connection;
    }

    /** Starts watching; with the adapter already on the listener reopens at once. */
    public void start() {
        if (active) return;
        active = true;
        context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            reconnect(adapter, "the reconnector started");
        } else {
            awaitingAdapter = true;
        }
    }

    public void stop() {
        if (!active) return;
        active = false;
        awaitingAdapter = false;
        context.unregisterReceiver(receiver);
    }

    public void reconnect(BluetoothAdapter adapter, String reason) {
        awaitingAdapter = false;
        attempts++;
        AppLog.info("NativeAA: reopening the Android Auto listener " + reason + " (attempt " + attempts + ").");
        if (connection.started) {
            connection.openListener(adapter, reason);
        } else {
            connection.start(adapter);
        }
    }
}
