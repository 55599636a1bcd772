/*
 * How the head unit announces itself to the phone: not at all, with its own Bluetooth address, or
 * with the car's address.
 */
package unnamed;

public enum AnnounceMode {
    NONE,
    SELF,
    CAR
}
