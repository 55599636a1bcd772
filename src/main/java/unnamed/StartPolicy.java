/*
 * Lists the three start choices a caller can pick from.
 */
package unnamed;

public enum StartPolicy {
    NOW,
    ON_POWER_BACK,
    DROP
}
