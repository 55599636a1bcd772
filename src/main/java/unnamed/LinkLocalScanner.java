/*
 * Picks the interface candidate that the link-local MAC scan reads: the first that the filter
 * takes, with the given name unless the name is null.
 */
package unnamed;

import java.util.List;

public final class LinkLocalScanner {
    private LinkLocalScanner() {
    }

    public static InterfaceCandidate findCandidate(List<InterfaceCandidate> candidates, String name, InterfaceFilter filter) {
        for (InterfaceCandidate candidate : candidates) {
            if ((name == null || name.equals(candidate.name)) && filter.accept(candidate)) {
                return candidate;
            }
        }
        return null;
    }
}
