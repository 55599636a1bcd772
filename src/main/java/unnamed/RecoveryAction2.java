/*
 * Three recovery outcomes: retry, or end the session and then recover or hold.
 */
package unnamed;

public enum RecoveryAction2 {
    RETRY_RAISE,
    END_AND_RECOVER,
    END_AND_HOLD;

    RecoveryAction2() {
    }
}
