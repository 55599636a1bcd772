/*
 * Three wake steps: poke, rearm first, or stop.
 */
package unnamed;

public enum WakeAction {
    POKE,
    REARM_FIRST,
    STOP
}
