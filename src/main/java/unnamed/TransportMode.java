/*
 * Enumerates three transport modes: USB, wireless stack and manual.
 */
package unnamed;

public enum TransportMode {
    USB,
    WIRELESS_STACK,
    MANUAL;

    TransportMode() {
    }
}
