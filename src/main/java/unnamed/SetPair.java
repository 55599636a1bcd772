/*
 * Holds two LinkedHashSet references together as a pair of final fields.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class SetPair {
    public final LinkedHashSet first;
    public final LinkedHashSet second;

    public SetPair(LinkedHashSet first, LinkedHashSet second) {
        this.first = first;
        this.second = second;
    }
}
