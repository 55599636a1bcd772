/*
 * The state of this unit's soft AP as the platform reports it: enabled, not enabled, or unknown
 * when it cannot be read.
 */
package unnamed;

public enum SoftApState {
    ENABLED,
    NOT_ENABLED,
    UNKNOWN
}
