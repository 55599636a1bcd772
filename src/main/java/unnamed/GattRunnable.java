/*
 * Runnable that calls handleGatt on its GattClient with the stored BluetoothGatt.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;

public final class GattRunnable implements Runnable {
    public final int mode;
    public final GattClient owner;
    public final BluetoothGatt gatt;

    public GattRunnable(GattClient gattClient, BluetoothGatt bluetoothGatt, int i) {
        this.mode = i;
        this.owner = gattClient;
        this.gatt = bluetoothGatt;
    }

    @Override
    public final void run() {
        // Every mode value reaches the same handleGatt call, so mode selects a branch but not a
        // different result.
        switch (this.mode) {
            case 0:
                this.owner.handleGatt(this.gatt);
                return;
            default:
                this.owner.handleGatt(this.gatt);
                return;
        }
    }
}
