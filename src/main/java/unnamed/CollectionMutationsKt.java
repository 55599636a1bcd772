/*
 * Bulk helpers that add to or remove from collections using a boolean callback. List filtering
 * compacts random-access lists in place by index and uses the collection's iterator for other
 * lists.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMutableCollection;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.jvm.functions.Function1;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

public abstract class CollectionMutationsKt extends CollectionsBase {
    /**
     * Uses addAll for real collections; other iterables are copied one element at a time.
     */
    public static void addAllTo(Iterable iterable, AbstractCollection abstractCollection) {
        if (iterable instanceof Collection) {
            abstractCollection.addAll((Collection) iterable);
            return;
        }
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            abstractCollection.add(it.next());
        }
    }

    /**
     * Removes elements whose callback result equals z, so z false keeps the matches. Returns true
     * if anything was removed.
     */
    public static final boolean removeMatching(Collection collection, Function1 callback, boolean z) {
        Iterator it = collection.iterator();
        boolean z2 = false;
        while (it.hasNext()) {
            if (((Boolean) callback.invoke(it.next())).booleanValue() == z) {
                it.remove();
                z2 = true;
            }
        }
        return z2;
    }

    // Removes every element the callback accepts; random-access lists are compacted in place.
    public static void retainMatching(List list, Function1 callback) {
        // Two-pointer pass: kept elements move down to writeIndex, so order is kept with no extra
        // list.
        if (list instanceof RandomAccess) {
            int last = list.size() - 1;
            int readIndex = 0;
            if (last >= 0) {
                int writeIndex = 0;
                while (true) {
                    Object obj = list.get(readIndex);
                    if (!((Boolean) callback.invoke(obj)).booleanValue()) {
                        if (writeIndex != readIndex) {
                            list.set(writeIndex, obj);
                        }
                        writeIndex++;
                    }
                    // After the last element, readIndex is reused as the new length. An empty list
                    // skips the loop and keeps 0.
                    if (readIndex == last) {
                        readIndex = writeIndex;
                        break;
                    }
                    readIndex++;
                }
            }
            // Trims the tail from the end. Example: [a,b,c,d] with b removed compacts to
            // [a,c,d,d], then index 3 is removed.
            if (readIndex < list.size()) {
                for (int size2 = list.size() - 1; size2 >= readIndex; size2--) {
                    list.remove(size2);
                }
            }
            return;
        }
        // Lists marked with IteratorMarker but not MutableCollectionMarker never reach removal;
        // control leaves through the call or the throw.
        if (list instanceof KMappedMarker && !(list instanceof KMutableCollection)) {
            ys2.F(list, "kotlin.collections.MutableIterable");
            throw null;
        }
        // All other lists remove through their iterator.
        removeMatching(list, callback, true);
    }
}
