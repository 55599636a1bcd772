/*
 * Declares DISPATCH, FALL_THROUGH and DROP, with ordinals 0, 1 and 2.
 */
package unnamed;

/**
 * The three ways one dispatch step can end.
 */
public enum DispatchResult {
    DISPATCH,

    FALL_THROUGH,

    DROP;
}
