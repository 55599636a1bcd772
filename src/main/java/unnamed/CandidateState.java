/*
 * A candidate under consideration, such as a device path (CandidatePath).
 */
package unnamed;

public abstract class CandidateState {
}
