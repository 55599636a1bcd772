/*
 * Why the wireless projection state cannot be offered to a phone: nothing runs, the link is not
 * the unit's hotspot (or its setting was not applied), no port listens, the adapter looks like a
 * dongle, or the Bluetooth identity, credentials, BSSID or address are missing.
 */
package unnamed;

public enum RefusalReason {
    NOT_RUNNING,
    TRANSPORT_NOT_APPLIED,
    NOT_HOTSPOT,
    NOT_LISTENING,
    DONGLE_IDENTITY,
    NO_BLUETOOTH_IDENTITY,
    NO_CREDENTIALS,
    NO_BSSID,
    NO_ADDRESS
}
