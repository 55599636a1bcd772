/*
 * Builds new insertion-ordered sets from an existing set plus or minus elements, leaving the input
 * untouched and sizing each result up front through MapFactory.capacityFor.
 */
package unnamed;

import kotlin.collections.MapsKt;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetOperations extends SetOperationsBase {
    /**
     * Copies the set in iteration order while leaving out the element; if nothing matches, the
     * result is a plain copy.
     */
    public static final <T> LinkedHashSet<T> minusElement(Set<? extends T> set, T element) {
        LinkedHashSet result = new LinkedHashSet(MapsKt.mapCapacity(set.size()));
        boolean removed = false;
        Iterator iterator = set.iterator();

        while (true) {
            while (iterator.hasNext()) {
                Object item = iterator.next();

                // Only the first equal element is left out.
                if (removed || !java.util.Objects.equals(item, element)) {
                    result.add(item);
                } else {
                    removed = true;
                }
            }

            return result;
        }
    }

    public static final <T> LinkedHashSet<T> plusAll(Set<? extends T> set, Iterable<? extends T> elements) {
        Number size;
        // Only a Collection reports its size cheaply, so for any other iterable the capacity guess
        // is twice the set's size.
        if (elements instanceof Collection) {
            size = ((Collection) elements).size();
        } else {
            size = null;
        }

        int count;
        int result;
        label19:
        {
            if (size != null) {
                count = size.intValue();
                // For example, a set of 3 plus a list of 5 asks capacityFor for 8 slots.
                result = set.size() + count;
                break label19;
            }

            result = set.size() * 2;
        }

        int capacity = MapsKt.mapCapacity(result);
        LinkedHashSet combined = new LinkedHashSet<>(capacity);

        // The original elements go in first, so they keep their order and new ones follow;
        // duplicates are dropped by the set.
        combined.addAll(set);
        IterableUtils.addAll(elements, combined);
        return combined;
    }

    public static final <T> LinkedHashSet<T> plusElement(Set<? extends T> set, T element) {
        int capacity = MapsKt.mapCapacity(set.size() + 1);
        LinkedHashSet result = new LinkedHashSet<>(capacity);

        result.addAll(set);
        // An element already present keeps its original position rather than moving to the end.
        result.add(element);
        return result;
    }
}
