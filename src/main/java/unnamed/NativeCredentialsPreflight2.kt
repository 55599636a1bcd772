/*
 * Finds the device's own Wi-Fi P2P MAC by trying three sources in turn and wrapping the first
 * accepted address in a BssidProbe flagged true. Settings.Secure is read first, then every
 * /sys/class/net entry whose name contains "p2p", and last the asynchronous requestDeviceInfo
 * query, which opens a temporary channel and waits at most 1.5 seconds. A failure in any source is
 * logged and treated as "not found", so the next source still runs.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.os.Looper
import android.provider.Settings
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/** Looks up the device's own Wi-Fi P2P interface MAC address. */
object NativeCredentialsPreflight2 {
    /**
     * Best-effort discovery of the phone's own P2P-interface MAC, tried in order:
     *
     * 1. The `wifi_p2p_device_address` entry of [Settings.Secure].
     * 2. P2P-interface sysfs sweep over `/sys/class/net` (no hardcoded interface index) --
     *    the first interface with a valid address wins.
     * 3. [WifiP2pManager.requestDeviceInfo] (API 29+), bounded by a timeout.
     */
    @JvmStatic
    suspend fun findP2pAddress(context: Context): BssidProbe {
        // A missing setting, or one rejected by BluetoothIdentityChecker.isValid, yields null and
        // falls through to the sysfs sweep.
        val settingsAddress = try {
            Settings.Secure.getString(context.contentResolver, "wifi_p2p_device_address")
                ?.takeIf { BluetoothIdentityChecker.isValid(it) }
        } catch (e: Exception) {
            AppLog.log("NativeCredentialsPreflight: Settings.Secure p2p address unavailable: ${e.message}")
            null
        }
        settingsAddress?.let { return BssidProbe(it, true) }

        val sysfsAddress = try {
            // listFiles returns null when the directory can't be listed, which ends the sweep with
            // no address. For each interface the sysfs MAC is tried first and readIpv6Mac is the
            // fallback.
            File("/sys/class/net").listFiles()
                ?.filter { it.name.contains("p2p") }
                ?.firstNotNullOfOrNull { interfaceDir ->
                    (NetworkInfoUtils.readSysfsMac(interfaceDir.name)
                        ?: NetworkInfoUtils.findLinkLocalMac(interfaceDir.name))
                        ?.takeIf { BluetoothIdentityChecker.isValid(it) }
                }
        } catch (e: Exception) {
            AppLog.log("NativeCredentialsPreflight: sysfs sweep for a p2p interface failed: ${e.message}")
            null
        }
        sysfsAddress?.let { return BssidProbe(it, true) }

        // When all three sources fail, the probe carries a null address and false.
        return requestDeviceInfo(context)
            ?.let { BssidProbe(it, true) }
            ?: BssidProbe(null, false)
    }

    /** API 29+ `WifiP2pManager.requestDeviceInfo` (the MAC the P2P service stack itself uses). */
    @SuppressLint("MissingPermission")
    suspend fun requestDeviceInfo(context: Context): String? {
        // The query exists only from API 29, so older devices get null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null
        val manager = (try {
            context.getSystemService(Context.WIFI_P2P_SERVICE) as? WifiP2pManager
        } catch (e: Exception) {
            AppLog.log("NativeCredentialsPreflight: no WiFi P2P service: ${e.message}")
            null
        }) ?: return null
        var channel: WifiP2pManager.Channel? = null
        return try {
            // A null channel returns null at once, and the finally block then skips closing.
            channel = manager.initialize(context, Looper.getMainLooper(), null) ?: return null
            val deviceAddress = CompletableDeferred<String?>()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                CarLauncherCompat.requestWifiDeviceInfo(manager, channel) { deviceAddress.complete(it) }
            }
            // The listener may never be called, so the wait is bounded.
            withTimeoutOrNull(1_500) { deviceAddress.await() }
        } catch (e: CancellationException) {
            // Coroutine cancellation is rethrown so the caller's cancellation is not turned into a
            // null result.
            throw e
        } catch (e: Exception) {
            AppLog.log("NativeCredentialsPreflight: requestDeviceInfo probe failed: ${e.message}")
            null
        } finally {
            // Channel.close exists only from API 27. Closing here releases the channel created
            // above on every exit path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && channel != null) {
                try {
                    channel.close()
                } catch (e: Exception) {
                }
            }
        }
    }
}
