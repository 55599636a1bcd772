/*
 * Three-constant enum: REDELIVER is ordinal 0, WAIT is 1 and RECREATE is 2.
 */
package unnamed;

public enum RecoveryAction {
    REDELIVER,
    WAIT,
    RECREATE;
}
