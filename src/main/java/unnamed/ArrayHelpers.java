/*
 * Array helpers used across the app: the Kotlin standard library's array toSet, toList, listOf,
 * fill and copyInto, callable from Java.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;

public final class ArrayHelpers {
    private ArrayHelpers() {
    }

    public static <T> Set<T> toSet(T[] elements) {
        return ArraysKt.toSet(elements);
    }

    public static <T> List<T> toList(T[] elements) {
        return ArraysKt.toList(elements);
    }

    public static <T> List<T> listOf(T[] elements) {
        return ListFactory.listOf(elements);
    }

    public static void fill(long[] array, long value) {
        Arrays.fill(array, value);
    }

    /** Copies source[startIndex, endIndex) into destination at destinationOffset. */
    public static byte[] copyInto(byte[] source, int destinationOffset, int startIndex, byte[] destination, int endIndex) {
        return ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }
}
