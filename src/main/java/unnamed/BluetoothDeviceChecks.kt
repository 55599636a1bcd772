/*
 * Reads what this unit's Bluetooth knows about phones: the adapter, whether a device advertises
 * the Android Auto record, whether a device's link is up (the platform's hidden isConnected, read
 * through reflection; null when it cannot be read) and which paired device is connected now.
 */
package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context

@SuppressLint("MissingPermission")
object BluetoothDeviceChecks {
    /** This object, for callers that reach the checks through a holder. */
    @JvmField val instance: BluetoothDeviceChecks = this
    @JvmField val current: BluetoothDeviceChecks = this

    /** The Android Auto wireless service record a phone connects back to. */
    @JvmField val AA_UUID: java.util.UUID = java.util.UUID.fromString("4de17a00-52cb-11e6-bdf4-0800200c9a66")

    @JvmStatic
    fun getAdapter(context: Context): BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    /** Whether the device lists the Android Auto record among its service UUIDs; null if unknown. */
    @JvmStatic
    fun isSupported(device: BluetoothDevice): Boolean? {
        val uuids = device.uuids ?: return null
        return uuids.any { it.uuid == AA_UUID }
    }

    /** Whether the device's Bluetooth link is up; null when the platform does not say. */
    @JvmStatic
    fun isConnected(device: BluetoothDevice): Boolean? = try {
        device.javaClass.getMethod("isConnected").invoke(device) as? Boolean
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun isHandsFreeConnected(address: String): Boolean? {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return null
        return try {
            isConnected(adapter.getRemoteDevice(address))
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** The paired device whose link is up, if any. */
    fun activeDevice(): BluetoothDevice? {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return null
        return try {
            adapter.bondedDevices.firstOrNull { isConnected(it) == true }
        } catch (e: SecurityException) {
            null
        }
    }

    @JvmStatic
    fun connectedDeviceName(): String? = activeDevice()?.name

    /**
     * The reason native Android Auto is blocked on this adapter, read as the radio decision's block
     * reason: its name when it is a wireless Android Auto dongle's (KnownAdapters; the unit is then
     * itself behind a dongle), else null.
     */
    fun adapterName(): String? = try {
        BluetoothAdapter.getDefaultAdapter()?.name?.takeIf { name ->
            KnownAdapters.DONGLE_PREFIXES.any { name.startsWith(it) } || KnownAdapters.DONGLE_PATTERN.matches(name)
        }
    } catch (e: SecurityException) {
        null
    }
}
