/*
 * The head unit's own dial-out leg of native wireless Android Auto: instead of waiting for the
 * phone on the RFCOMM listener, it dials the phone's Android Auto service (a saved address, or the
 * first paired phone that offers it) and hands the socket to the connection's handshake like an
 * accepted one. Dialling waits until the Bluetooth module is armed (CoroutineTask stage 3); a start
 * requested while arming runs once armed.
 */
package unnamed

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.ParcelUuid
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NativeAaLink(val connection: NativeAaConnection, private val adapter: BluetoothAdapter?) {
    /** Bumped by each arming, so a stale arming can tell it is no longer current. */
    @Volatile var armGeneration = 0
    @Volatile var arming = false
    @Volatile var armed = false
        private set
    @Volatile var startRequested = false
    @Volatile var armError: String? = null
    /** The RFCOMM socket of the running dial-out session, or null. */
    @Volatile var session: Any? = null
    @Volatile var enabled = true
    @Volatile var stopping = false
    @Volatile var savedDeviceAddress: String? = null
    @Volatile var currentDevice: BluetoothDevice? = null

    fun setArmed(value: Boolean) {
        armed = value
        if (value) armError = null
    }

    /** The phone this link was set up for (the saved address) is preferred over any other. */
    fun isPreferred(device: BluetoothDevice?): Boolean =
        device != null && device.address.equals(savedDeviceAddress, ignoreCase = true)

    /** Dials the phone at this address on the IO dispatcher of the connection's scope. */
    fun connectTo(address: String) {
        val device = adapter?.getRemoteDevice(address) ?: return
        currentDevice = device
        connection.scope.launch {
            val socket = try {
                device.createRfcommSocketToServiceRecord(NativeAaConnection.AA_UUID)
            } catch (e: Exception) {
                // No Bluetooth permission, or the adapter went off meanwhile.
                armError = "could not open a socket to $address: ${e.message}"
                AppLog.warn("NativeAA: $armError")
                return@launch
            }
            withContext(Dispatchers.IO, RadioConnectTask(socket, "radio [$address]", true, this@NativeAaLink, isPreferred(device), null, null))
        }
    }

    /** With no saved address: dials the first paired phone that offers Android Auto. */
    fun scan() {
        val aa = ParcelUuid(NativeAaConnection.AA_UUID)
        val phone = try {
            adapter?.bondedDevices?.firstOrNull { it.uuids?.contains(aa) == true }
        } catch (e: SecurityException) {
            armError = "no Bluetooth permission to read the paired devices: ${e.message}"
            AppLog.warn("NativeAA: $armError")
            return
        }
        if (phone == null) {
            armError = "no paired phone offers Android Auto; pair the phone first"
            AppLog.warn("NativeAA: $armError")
            return
        }
        connectTo(phone.address)
    }
}
