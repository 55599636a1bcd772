/*
 * What the pairing check concluded about one paired device: a phone that can run Android Auto,
 * a device that is not a phone, or one whose records could not be read.
 */
package unnamed;

public enum PairingVerdict {
    PHONE,
    NOT_A_PHONE,
    UNREADABLE
}
