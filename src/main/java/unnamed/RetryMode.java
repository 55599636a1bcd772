/*
 * Enumerates two modes, RETRY and CANCEL_FIRST, with no behavior of their own.
 */
package unnamed;

public enum RetryMode {
    RETRY,
    CANCEL_FIRST
}
