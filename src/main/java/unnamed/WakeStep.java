/*
 * Three wake steps: poke, rearm first, or stop.
 */
package unnamed;

public enum WakeStep {
    POKE,
    REARM_FIRST,
    STOP
}
