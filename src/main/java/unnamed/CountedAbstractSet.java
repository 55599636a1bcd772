/*
 * A set whose size() always comes from the subclass's count().
 */
package unnamed;

import kotlin.jvm.internal.markers.KMutableCollection;
import java.util.AbstractSet;
import java.util.Set;

public abstract class CountedAbstractSet<E> extends AbstractSet<E> implements Set<E>, KMutableCollection {
    public abstract int count();

    @Override // java.util.AbstractCollection, java.util.Collection
    public final int size() {
        return count();
    }
}
