/*
 * Opens a profile-16 proxy, waits up to 500 ms for the asynchronous listener, and closes the proxy
 * on every path. The shared timedOut flag ties the methods together. A fetch timeout disables
 * later fetches and runIfNotTimedOut. checkConnectionState sets the same flag as a busy marker
 * while its checks run.
 */
package unnamed

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import com.evtavan.openheadunit.App
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Queries the devices connected over Bluetooth profile 16 through a profile proxy, with a timeout.
 */
class BluetoothProfileHelper {
    @JvmField
    @Volatile
    var timedOut: Boolean = false

    fun fetchConnectedAddresses(context: App, adapter: BluetoothAdapter): Set<String>? {
        // After one timeout, skip all further queries
        if (timedOut) return null

        val appContext = context.applicationContext ?: context
        val lock = Any()
        val latch = CountDownLatch(1)
        // closed, connected and proxy are shared between the caller thread and the listener
        // callback and are only changed under lock.
        var closed = false
        var connected = false
        var proxy: BluetoothProfile? = null

        val listener = object : BluetoothProfile.ServiceListener {
            override fun onServiceConnected(profile: Int, bluetoothProfile: BluetoothProfile) {
                synchronized(lock) {
                    // If the caller has already finished, for example after the timeout, a late
                    // proxy is closed here so it is not left open.
                    if (closed) {
                        closeProfile(adapter, bluetoothProfile)
                    } else {
                        proxy = bluetoothProfile
                        connected = true
                    }
                }
                // Counted down in both branches so the waiting caller always wakes once the
                // callback has run.
                latch.countDown()
            }

            override fun onServiceDisconnected(profile: Int) {
            }
        }

        try {
            // 16 is the headset client profile
            if (!adapter.getProfileProxy(appContext, listener, 16)) {
                return null
            }

            if (!latch.await(500, TimeUnit.MILLISECONDS)) {
                // Remember the timeout so that later calls return at once
                timedOut = true
                return null
            }

            val profileProxy = synchronized(lock) {
                if (connected) proxy else null
            } ?: return null
            // An empty set means no connected devices, while null means the query could not be
            // answered.
            return profileProxy.connectedDevices.map { it.address }.toSet()
        } finally {
            // Setting closed and taking the proxy in one locked step means this block or the late
            // callback closes it, never both.
            val profile = synchronized(lock) {
                closed = true
                proxy.also { proxy = null }
            }
            profile?.let { closeProfile(adapter, it) }
        }
    }

    fun closeProfile(adapter: BluetoothAdapter, bluetoothProfile: BluetoothProfile) {
        try {
            adapter.closeProfileProxy(16, bluetoothProfile)
        } catch (_: Exception) {
        }
    }

    /**
     * The block runs while holding this instance's monitor, so concurrent callers run one at a
     * time.
     */
    fun runIfNotTimedOut(block: () -> Unit): Boolean {
        synchronized(this) {
            if (timedOut) {
                return false
            }
            block()
            return true
        }
    }

    suspend fun checkConnectionState(
        hasOpenDrmDevice: suspend () -> Boolean,
        hasDrmConnection: suspend () -> Boolean,
        invokeCallback: () -> Any?,
    ): RecoveryState {
        synchronized(this) {
            if (timedOut) {
                return RecoveryState.BUSY
            }
            timedOut = true
        }
        var result = RecoveryState.BUSY
        try {
            // Holds timedOut during the checks so fetches are refused and a second call returns
            // BUSY. The finally resets it even if a check throws, which also clears a timeout
            // recorded by a fetch.
            timedOut = true
            // Example: no open device gives SCAN_RECOVERY; an open device with a connection gives
            // CLOSED; an open device without one gives ADB_RECOVERY.
            result = if (!hasOpenDrmDevice()) {
                RecoveryState.SCAN_RECOVERY
            } else {
                if (hasDrmConnection()) RecoveryState.CLOSED else RecoveryState.ADB_RECOVERY
            }
        } finally {
            timedOut = false
            invokeCallback.invoke()
        }
        return result
    }
}
