/*
 * Four recovery states, CLOSED through BUSY, with no data or behaviour attached.
 */
package unnamed;

public enum RecoveryState {
    CLOSED,
    SCAN_RECOVERY,
    ADB_RECOVERY,
    BUSY
}
