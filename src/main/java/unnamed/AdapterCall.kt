/*
 * One call on the Bluetooth adapter for ConnectionArbiter.awaitReady: kind 0 reads the radio's
 * state as a RadioState, any other kind asks the adapter to switch on and gives whether it took
 * the request.
 */
package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter

class AdapterCall<T>(private val adapter: BluetoothAdapter, private val kind: Int) : () -> T {

    @SuppressLint("MissingPermission")
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun invoke(): T = when (kind) {
        0 -> when (adapter.state) {
            BluetoothAdapter.STATE_ON -> RadioState.ON
            BluetoothAdapter.STATE_TURNING_ON -> RadioState.TURNING_ON
            else -> RadioState.OFF
        }
        else -> adapter.enable()
    } as T
}
