/*
 * Whether a MAC address or BSSID is usable: well formed and not one of the placeholder addresses
 * that Android reports when the real one is hidden (BluetoothPairingValidator.isValidAddress).
 */
package unnamed

fun String?.isValid(): Boolean = BluetoothPairingValidator.isValidAddress(this)
