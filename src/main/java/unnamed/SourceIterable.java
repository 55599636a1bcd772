/*
 * Immutable holder of an upstream Traversable, a reverse flag and a sorter callback; every
 * iterator() call builds a new SourceIterator over this holder.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import java.util.Iterator;

public final class SourceIterable implements Traversable {
    public final Traversable upstream;
    public final boolean reverse;
    public final Function1 sorter;

    public SourceIterable(Traversable upstream, boolean reverse, Function1 sorter) {
        this.upstream = upstream;
        this.reverse = reverse;
        this.sorter = sorter;
    }

    @Override public final Iterator iterator() {
        return new SourceIterator(this);
    }
}
