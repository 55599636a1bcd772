/*
 * Three outcomes of a wait: proceed, keep waiting, or give up after timing out.
 */
package unnamed;

public enum WaitResult {

    GO,

    WAIT,

    TIMED_OUT
}
