/*
 * The state of the Wi-Fi scan control that WifiScanManager publishes: off, ready, running,
 * holding its scan lease, a setting changed under it, failed, missing Shizuku or a permission, not
 * supported on this unit, or in recovery after a failed pause.
 */
package unnamed;

public enum OutputKind {
    // The order is the one WifiScanManager.getSummaryResId switches on: WORKING is 4, ACTIVE 5,
    // RECOVERY 6, CHANGED 8 and FAILED 9.
    OFF,
    READY,
    NEEDS_SHIZUKU,
    NEEDS_PERMISSION,
    WORKING,
    ACTIVE,
    RECOVERY,
    UNSUPPORTED,
    CHANGED,
    FAILED
}
