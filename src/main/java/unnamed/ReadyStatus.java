/*
 * Whether a selection is ready: not yet, ready, or superseded by a newer one.
 */
package unnamed;

public enum ReadyStatus {
    NOT_READY,
    READY,
    SUPERSEDED
}
