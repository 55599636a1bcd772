/*
 * The target of a RecoveryObservation, which may be replaced later; the observation only holds,
 * compares and prints it.
 */
package unnamed;

public interface RecoveryTarget {
}
