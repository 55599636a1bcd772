/*
 * Two constants: USB has ordinal 0 and WIFI has ordinal 1.
 */
package unnamed;

/**
 * Broad transport category of the active AA session.
 */
public enum ConnectionType {
    USB,
    WIFI;

    private ConnectionType() {
    }
}
