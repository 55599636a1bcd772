/*
 * Outcome of a send attempt: sent, target not ready, or failed.
 */
package unnamed;

public enum SendResult {
    SENT,
    NOT_READY,
    FAILED
}
