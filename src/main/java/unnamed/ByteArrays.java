/*
 * Array helpers of the Kotlin standard library under the names the app's code calls them by:
 * sets, lists and null filtering over object arrays, joining and slicing byte arrays (ranges are
 * from inclusive, to exclusive), and filling primitive arrays. Each is served by
 * kotlin.collections.ArraysKt.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;

public final class ByteArrays {

    private ByteArrays() {
    }

    public static <T> Set<T> toSet(T[] elements) {
        return ArraysKt.toSet(elements);
    }

    public static <T> List<T> toList(T[] elements) {
        return ArraysKt.toList(elements);
    }

    public static <T> List<T> asList(T[] elements) {
        return ArraysKt.asList(elements);
    }

    public static <T> List<T> filterNotNull(T[] elements) {
        return ArraysKt.filterNotNull(elements);
    }

    /** Adds every element to the collection and returns it. */
    public static <T, C extends Collection<? super T>> C addAllTo(T[] elements, C destination) {
        return ArraysKt.toCollection(elements, destination);
    }

    public static byte[] plus(byte[] first, byte[] second) {
        return ArraysKt.plus(first, second);
    }

    /** Copies source[start, end) into destination at destinationOffset, as Kotlin's copyInto. */
    public static byte[] copyInto(byte[] source, int destinationOffset, int start, byte[] destination, int end) {
        return ArraysKt.copyInto(source, destination, destinationOffset, start, end);
    }

    public static byte[] copyRange(int from, int to, byte[] bytes) {
        return ArraysKt.copyOfRange(bytes, from, to);
    }

    public static void fillLong(long[] values, long value) {
        Arrays.fill(values, value);
    }

    public static void clearInts(int[] values) {
        Arrays.fill(values, 0);
    }
}
