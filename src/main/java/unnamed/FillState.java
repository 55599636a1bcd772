/*
 * Defines four named constants with no fields or behavior of their own.
 */
package unnamed;

public enum FillState {
    FILLED,

    QUIET,

    EXPIRED,

    DESYNC;
}
