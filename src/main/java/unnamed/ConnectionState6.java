/*
 * Whether a device was found connected: connected, absent, or not readable.
 */
package unnamed;

public enum ConnectionState6 {
    CONNECTED,
    ABSENT,
    UNREADABLE
}
