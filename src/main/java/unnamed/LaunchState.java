/*
 * Lists the six launch states, from CLOSED through QUEUE_CLOSED.
 */
package unnamed;

public enum LaunchState {
    CLOSED, OPENING, AWAITING_OEM_RESULT, FRESH_AA, DUPLICATE_SELECTION, QUEUE_CLOSED, ;
}
