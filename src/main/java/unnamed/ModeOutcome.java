/*
 * How a request to put an iPhone into wired CarPlay mode ended.
 */
package unnamed;

public enum ModeOutcome {
    SUCCEEDED,
    FAILED
}
