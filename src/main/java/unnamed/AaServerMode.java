/*
 * Which way Self Mode drives the installed Android Auto: the legacy path (up to 17.3) or its head
 * unit server (17.4 on).
 */
package unnamed;

public enum AaServerMode {
    LEGACY,
    HEADUNIT_SERVER
}
