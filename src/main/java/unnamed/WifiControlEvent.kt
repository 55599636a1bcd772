/*
 * Events of the wireless Android Auto handoff. BluetoothReport is one manufacturer Bluetooth status
 * report (the head unit's "com.microntek.bt.report" broadcast) as the status observer hands it on:
 * its one-line summary and when it arrived (elapsed realtime).
 */
package unnamed

sealed class WifiControlEvent {
    data class BluetoothReport(@JvmField val summary: String, @JvmField val receivedAtMs: Long) : WifiControlEvent(), AaEvent {
        override fun getTimestamp(): Long = receivedAtMs
    }
}
