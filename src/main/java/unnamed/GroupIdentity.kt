/*
 * The name and BSSID a created Wi-Fi Direct group showed, remembered to judge whether the next
 * group keeps the identity the phone was told.
 */
package unnamed

data class GroupIdentity(@JvmField val ssid: String?, @JvmField val bssid: String?)
