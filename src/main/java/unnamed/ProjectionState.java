/*
 * Five states: ignore, nothing projecting, arm, screen-only arm, and cancel.
 */
package unnamed;

public enum ProjectionState {
    IGNORE, NOTHING_PROJECTING, ARM, ARM_SCREEN_ONLY, CANCEL;

    ProjectionState() {
    }
}
