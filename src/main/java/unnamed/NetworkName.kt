/*
 * A Wi-Fi network's name and password as this unit's system hotspot config holds them; the
 * native AA preflight reads it to tell which credentials come from the device.
 */
package unnamed

data class NetworkName(@JvmField val name: String, @JvmField val password: String)
