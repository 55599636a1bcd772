/*
 * What was last seen of a hotspot or Wi-Fi Direct group that phones are told to join: its address,
 * the SHA-256 hex of its password, the restart marker it was seen under, whether it came back
 * unchanged across a restart, and its BSSID when known.
 */
package unnamed

data class KnownNetwork(
    val address: String,
    val passwordHash: String,
    val restartMarker: Int?,
    val confirmed: Boolean,
    val bssid: String?
)
