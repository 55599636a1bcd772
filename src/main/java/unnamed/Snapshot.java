/*
 * Pairs a device list with a DeviceAddressFilter. Equality compares the lists by content but the
 * filter by identity, and both fields must be non-null or equals and hashCode throw.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public final class Snapshot {
    public final List<BluetoothDevice> androidDevices;
    public final DeviceAddressFilter inventory;

    public Snapshot(List<BluetoothDevice> androidDevices, DeviceAddressFilter inventory) {
        this.androidDevices = androidDevices;
        this.inventory = inventory;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Snapshot)) return false;
        Snapshot that = (Snapshot) o;
        // Two snapshots match only if they share the very same inventory instance; an equal but
        // separate filter makes them unequal.
        return this.androidDevices.equals(that.androidDevices) && this.inventory == that.inventory;
    }

    @Override
    public final int hashCode() {
        int result = androidDevices.hashCode();
        result = result * 31 + inventory.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "Snapshot(" + "androidDevices=" + androidDevices + ", inventory=" + inventory + ")";
    }
}
