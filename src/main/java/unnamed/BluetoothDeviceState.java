/*
 * The native Android Auto Bluetooth route as its deferred tasks see it: scheduleCheck has the
 * Wi-Fi Direct manager read its group state again at the given elapsed-realtime time, so a group
 * that changed meanwhile (the phone left or joined) is noticed.
 */
package unnamed;

import android.os.SystemClock;

public final class BluetoothDeviceState {
    public void scheduleCheck(WifiDirectManager manager, long atMs) {
        long delay = Math.max(0L, atMs - SystemClock.elapsedRealtime());
        manager.handler.postDelayed(manager::refreshState, delay);
    }
}
