/*
 * Three outcomes; their declaration order fixes the ordinal values.
 */
package unnamed;

/** Outcome of a handoff attempt. */
public enum HandoffResult {
    HANDOFF,
    STOPPED,
    FAILED;
}
