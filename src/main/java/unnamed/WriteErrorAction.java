/*
 * What an audio output wrapper does after a failed or stalled write: wait for the next write,
 * reopen the output, or stop and schedule a paused recovery.
 */
package unnamed;

public enum WriteErrorAction {
    WAIT,
    REOPEN,
    STOP
}
