/*
 * Pairs a source Traversable with a transform callback and, through this object, hands both to a
 * new TransformingIterator on every iterator call.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import java.util.Iterator;

public final class TransformingSequence implements Traversable {
    public final Traversable source;
    public final Function1 transform;

    public TransformingSequence(Traversable source, Function1 transform) {
        this.source = source;
        this.transform = transform;
    }

    @Override
    public final Iterator iterator() {
        return new TransformingIterator(this);
    }
}
