/*
 * Sequence helpers: wrapping an iterator, collecting a sequence into a list, and chaining a
 * transform with a filtering source.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class IterableUtils extends CollectionUtils {

    /**
     * The getClass call rejects a null iterator up front.
     */
    public static Iterable2 asSequence(Iterator iterator) {
        iterator.getClass();
        LimitedLineReader reader = new LimitedLineReader(iterator, 3);
        return new LineIterable(reader);
    }

    /**
     * Picks the cheapest list for the size: EmptyList.INSTANCE for no items, a singleton for one,
     * an ArrayList for two or more.
     */
    public static List toList(Iterable2 sequence) {
        sequence.getClass();
        Iterator iterator = sequence.iterator();
        if (!iterator.hasNext()) {
            return CollectionsKt.emptyList();
        } else {
            Object first = iterator.next();
            if (!iterator.hasNext()) {
                return CarProtocolUtils.singletonListOf(first);
            } else {
                ArrayList list = new ArrayList();
                list.add(first);

                while(iterator.hasNext()) {
                    list.add(iterator.next());
                }

                return list;
            }
        }
    }

    /**
     * The transform wraps the sequence, and SourceIterable then applies NetworkPayloadCodec(28) as
     * its predicate with the flag false.
     */
    public static SourceIterable zipAsync(Iterable2 sequence, Function1 transform) {
        TransformingSequence transformed = new TransformingSequence(sequence, transform);
        NetworkPayloadCodec predicate = new NetworkPayloadCodec(28);
        return new SourceIterable(transformed, false, predicate);
    }
}
