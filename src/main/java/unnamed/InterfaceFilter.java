/*
 * Decides whether the link-local scan may take an interface candidate.
 */
package unnamed;

public interface InterfaceFilter {
    boolean accept(InterfaceCandidate candidate);
}
