/*
 * Bluetooth read-outs that the native-AA wake checks ask the unit for: whether its hands-free link
 * to the phone is up, or null when the unit will not say.
 */
package unnamed

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothSocket

object Bluetooth {
    /** The hands-free client profile (HFP, the car's side of a call), hidden in the public API. */
    private const val HEADSET_CLIENT = 16

    /**
     * Whether the hands-free link is up: a held link socket answers for itself; without one the
     * adapter's hands-free client state answers, and null when the adapter is absent or refuses.
     */
    fun handsFreeConnected(link: Any?): Boolean? {
        if (link is BluetoothSocket) return link.isConnected
        return try {
            when (BluetoothAdapter.getDefaultAdapter()?.getProfileConnectionState(HEADSET_CLIENT)) {
                BluetoothProfile.STATE_CONNECTED -> true
                BluetoothProfile.STATE_DISCONNECTED -> false
                else -> null
            }
        } catch (e: SecurityException) {
            null
        }
    }
}
