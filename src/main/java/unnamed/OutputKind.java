/*
 * The state of the Wi-Fi scan control that WifiScanManager publishes: off, ready, running, a
 * setting changed under it, failed, missing Shizuku or a permission, not supported on this unit,
 * or in recovery after a failed pause.
 */
package unnamed;

public enum OutputKind {
    OFF,
    READY,
    WORKING,
    CHANGED,
    FAILED,
    NEEDS_SHIZUKU,
    NEEDS_PERMISSION,
    UNSUPPORTED,
    RECOVERY
}
