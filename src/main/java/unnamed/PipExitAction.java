/*
 * Enumerates six named exit actions with no fields or behavior beyond their ordinals.
 */
package unnamed;

public enum PipExitAction {
    STOP,
    END_STAY_ARMED,
    PIP,
    BACKGROUND,
    SETTINGS,
    SWITCH_PHONE;

    PipExitAction() {
    }
}
