/*
 * Lists the reasons a hotspot operation can fail, in a fixed order, plus a LOOKUP helper shared by
 * all constants and built with the argument 20.
 */
package unnamed;

public enum HotspotErrorReason {
    NO_CHANNEL,
    GENERIC,
    INCOMPATIBLE_MODE,
    TETHERING_DISALLOWED,
    TIMEOUT,
    WIFI_OFF,
    SECURITY_EXCEPTION,
    REQUEST_PENDING,
    MISSING_GRANT,
    NOT_JOINABLE,
    UNSUPPORTED_SECURITY,
    NO_ADDRESS,
    NO_INTERFACE,
    P2P_TEARDOWN_TIMEOUT,
    RESTART_BUDGET,
    SYSTEM_HOTSPOT_STARTED,
    PLATFORM_STOPPED;

    public static final ProfileInstallerAdapter LOOKUP = new ProfileInstallerAdapter(20);
}
