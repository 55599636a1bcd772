/*
 * What one bulk transfer of the NCM link gave: data to feed, a retry, or too many quick failures.
 */
package unnamed;

public enum ReadOutcome {
    Data,
    Retry,
    GiveUp
}
