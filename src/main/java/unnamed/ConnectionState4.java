/*
 * Phases of the ESP32 relay link, in the order the settings screen reads them by ordinal: idle,
 * connecting, ready, failed, off (shown like idle) and the phone pairing window.
 */
package unnamed;

public enum ConnectionState4 {
    IDLE,
    CONNECTING,
    READY,
    FAILED,
    OFF,
    PAIRING
}
