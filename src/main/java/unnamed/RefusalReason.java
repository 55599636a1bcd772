/*
 * Why the wireless projection state cannot be offered to a phone: nothing runs, the link is not
 * the unit's hotspot (or its setting was not applied), no port listens, the credentials, BSSID or
 * address are missing, the Bluetooth identity is not known, or the adapter looks like a dongle.
 * HeadUnitUtils.updateSetupQr picks each message by ordinal, in this order.
 */
package unnamed;

public enum RefusalReason {
    NOT_RUNNING,
    NOT_HOTSPOT,
    TRANSPORT_NOT_APPLIED,
    NOT_LISTENING,
    NO_CREDENTIALS,
    NO_BSSID,
    NO_ADDRESS,
    NO_BLUETOOTH_IDENTITY,
    DONGLE_IDENTITY
}
