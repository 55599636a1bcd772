/*
 * Three wake-handling choices, ordinals 0 to 2: IGNORE, ARM and CANCEL.
 */
package unnamed;

public enum WakeAction {
    IGNORE,
    ARM,
    CANCEL
}
