/*
 * The Kotlin collection helpers in the static form that the decompiled callers use, each handed on
 * to kotlin.collections: first/last/firstOrNull/getOrNull, toList/toSet/toMutableSet, sorted,
 * sortedWith, distinct, plus (concat, combine and plusElement give an ArrayList), take, takeLast,
 * drop, chunked, the primitive-array copies, and joinToString with the Kotlin default mask (bit 0:
 * default separator ", ", bit 5: no transform). toDelegateIndex, toDelegateInsertIndex and
 * wrapIndex map an index of a reversed view (OffsetList, WrappedList) onto its backing list.
 */
package unnamed;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public final class ListUtils {
    private ListUtils() {
    }

    public static List singletonListOf(Object element) {
        return CollectionsKt.listOf(element);
    }

    public static List listOf(Object[] elements) {
        return ArraysKt.asList(elements);
    }

    public static Object first(Iterable iterable) {
        return CollectionsKt.first(iterable);
    }

    public static Object firstOf(Iterable iterable) {
        return CollectionsKt.first(iterable);
    }

    public static Object firstOrNull(Iterable iterable) {
        return CollectionsKt.firstOrNull(iterable);
    }

    public static Object last(List list) {
        return CollectionsKt.last(list);
    }

    public static Object getOrNull(int index, List list) {
        return CollectionsKt.getOrNull(list, index);
    }

    public static List toList(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static Set toSet(Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }

    public static Set toMutableSet(Iterable iterable) {
        return CollectionsKt.toMutableSet(iterable);
    }

    public static List sorted(Iterable iterable) {
        return CollectionsKt.sorted(iterable);
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    public static List distinct(Iterable iterable) {
        return CollectionsKt.distinct(iterable);
    }

    public static List plus(Collection first, Iterable second) {
        return CollectionsKt.plus(first, second);
    }

    public static List concatLists(Collection first, Iterable second) {
        return CollectionsKt.plus(first, second);
    }

    /** Second's elements, then tail's: callers pass the part to append first (the Displays menu: "off", then the outputs). */
    public static ArrayList concat(Collection tail, Iterable second) {
        ArrayList result = new ArrayList();
        CollectionsKt.addAll(result, second);
        result.addAll(tail);
        return result;
    }

    public static ArrayList combine(Collection first, Iterable second) {
        return concat(first, second);
    }

    public static ArrayList plusElement(Collection collection, Object element) {
        ArrayList result = new ArrayList(collection);
        result.add(element);
        return result;
    }

    public static List take(Iterable iterable, int count) {
        return CollectionsKt.take(iterable, count);
    }

    public static List takeLast(int count, List list) {
        return CollectionsKt.takeLast(list, count);
    }

    public static List drop(int count, Iterable iterable) {
        return CollectionsKt.drop(iterable, count);
    }

    public static ArrayList chunked(Iterable iterable, int size) {
        return new ArrayList(CollectionsKt.chunked(iterable, size));
    }

    public static byte[] toByteArray(Collection bytes) {
        return CollectionsKt.toByteArray(bytes);
    }

    public static boolean[] toBooleanArray(Collection booleans) {
        return CollectionsKt.toBooleanArray(booleans);
    }

    public static String joinToString(Iterable iterable, CharSequence separator, Function1 transform, int defaults) {
        return CollectionsKt.joinToString(iterable, (defaults & 1) != 0 ? ", " : separator, "", "", -1, "...",
                (defaults & 32) != 0 ? null : transform);
    }

    public static String join(Iterable iterable, CharSequence separator, Function1 transform, int defaults) {
        return joinToString(iterable, separator, transform, defaults);
    }

    public static String joinToText(Iterable iterable, CharSequence separator, Function1 transform, int defaults) {
        return joinToString(iterable, separator, transform, defaults);
    }

    /** The backing index of element [index] of a reversed view over [view]'s list. */
    public static int toDelegateIndex(int index, List view) {
        int last = view.size() - 1;
        if (index < 0 || index > last) {
            throw new IndexOutOfBoundsException("Element index " + index + " must be in range [0.." + last + "].");
        }
        return last - index;
    }

    public static int wrapIndex(int index, List view) {
        return toDelegateIndex(index, view);
    }

    /** The backing insert position for position [index] (0..size) of a reversed view. */
    public static int toDelegateInsertIndex(int index, List view) {
        int size = view.size();
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("Position index " + index + " must be in range [0.." + size + "].");
        }
        return size - index;
    }
}
