/*
 * Enumerates three focus nudge modes with no fields or behavior.
 */
package unnamed;

public enum FocusNudgeMode {
    NONE,
    NUDGE,
    CYCLE_FOCUS;

    FocusNudgeMode() {
    }
}
