/*
 * Enumerates three actions: WAIT, REOPEN and STOP.
 */
package unnamed;

public enum PumpAction {
    WAIT,
    REOPEN,
    STOP
}
