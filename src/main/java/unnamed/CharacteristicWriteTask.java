/*
 * Handles the end of one characteristic write on the client's handler thread: a failed write
 * fails the relay setup, a good one lets the client write the next queued frame.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;

public final class CharacteristicWriteTask implements Runnable {
    public final EspRelayGattCallback source;
    public final BluetoothGatt gatt;
    public final GattClient client;
    public final int status;
    public final ConnectResultHandler callback;

    public CharacteristicWriteTask(EspRelayGattCallback source, BluetoothGatt gatt, GattClient client, int status, ConnectResultHandler callback) {
        this.source = source;
        this.gatt = gatt;
        this.client = client;
        this.status = status;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            client.fail(callback, new IllegalStateException("relay write failed with status " + status));
            return;
        }
        client.handleGatt(gatt);
    }
}
