/*
 * Forwards each BLE scan hit to the listener on the GattClient's handler thread. onScanResult
 * builds a description of the result with GattClient.describe, then posts deliverResult, which
 * passes the scanned device and that description to the listener.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;

public final class BleScanCallback extends ScanCallback {
    @androidx.annotation.NonNull
    public final GattClient host;
    @androidx.annotation.NonNull
    public final kotlin.jvm.functions.Function2 listener;

    public BleScanCallback(@androidx.annotation.NonNull GattClient host, @androidx.annotation.NonNull kotlin.jvm.functions.Function2 listener) {
        this.host = host;
        this.listener = listener;
    }

    public static void deliverResult(kotlin.jvm.functions.Function2 listener, ScanResult result, String info) {
        BluetoothDevice device = result.getDevice();
        listener.invoke(device, info);
    }

    @Override
    public final void onScanResult(int callbackType, @androidx.annotation.NonNull ScanResult result) {
        // The description is built on the scan callback's thread before posting, so the posted
        // task only carries the finished string.
        String info = GattClient.describe(host, result);
        Handler handler = host.handler;
        handler.post(() -> deliverResult(listener, result, info));
    }
}
