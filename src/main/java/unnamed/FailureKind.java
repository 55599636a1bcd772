/*
 * What is missing or malformed in the Wi-Fi projection details, in the order the setup link
 * checks them: SSID, passkey, BSSID, address and Bluetooth MAC.
 */
package unnamed;

public enum FailureKind {
    NO_SSID,
    NO_PASSKEY,
    NO_BSSID,
    NO_ADDRESS,
    NO_BLUETOOTH_MAC
}
