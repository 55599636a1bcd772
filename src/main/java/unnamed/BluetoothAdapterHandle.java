/*
 * Pairs a BluetoothAdapter with a service name as a value key. Two handles are equal only when
 * both their names and their adapters are equal.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;

public final class BluetoothAdapterHandle {
    public final BluetoothAdapter adapter;
    public final String serviceName;

    public BluetoothAdapterHandle(BluetoothAdapter adapter, String serviceName) {
        this.serviceName = serviceName;
        this.adapter = adapter;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A handle compares unequal to null or to any other type.
        if ((obj instanceof BluetoothAdapterHandle) && this.serviceName.equals(((BluetoothAdapterHandle) obj).serviceName) && this.adapter.equals(((BluetoothAdapterHandle) obj).adapter)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Adds the adapter hash to 31 times the name hash; both fields must be non-null.
        return this.adapter.hashCode() + (this.serviceName.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "BluetoothAdapterHandle(serviceName=" + this.serviceName + ", adapter=" + this.adapter + ")";
    }
}
