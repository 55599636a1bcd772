/*
 * Set and array helpers of the Kotlin standard library (setOf, toSet, copyOfRange), served from
 * kotlin.collections.
 */
package unnamed;

import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.SetsKt;

public final class CollectionUtils3 {

    private CollectionUtils3() {
    }

    public static <T> Set<T> asSet(T[] elements) {
        return ArraysKt.toSet(elements);
    }

    @SafeVarargs
    public static <T> Set<T> setOf(T... elements) {
        return SetsKt.setOf(elements);
    }

    /** Copies bytes from index from (inclusive) to to (exclusive). */
    public static byte[] copyOfRange(int from, int to, byte[] bytes) {
        return ArraysKt.copyOfRange(bytes, from, to);
    }
}
