/*
 * An immutable list that reads the first size slots of a backing array; one shared EMPTY instance
 * uses a zero-length array. It never starts at an offset and is never a partial view, so the
 * internal start is 0 and the end equals size.
 */
package unnamed;

import java.util.Objects;

public final class RegularImmutableList extends ImmutableList {
    public static final RegularImmutableList EMPTY;
    public final transient Object[] array;
    public final transient int size;

    static {
        EMPTY = new RegularImmutableList(0, new Object[0]);
    }

    /**
     * Stores the array reference as given; size may be smaller than array.length, and the slots
     * past size are never read.
     */
    public RegularImmutableList(final int size, final Object[] array) {
        this.array = array;
        this.size = size;
    }

    /**
     * Copies the first size elements into dst from index 0 and returns the count; dst must have
     * room for size elements.
     */
    @Override
    public final int a(final Object[] dst) {
        System.arraycopy(this.array, 0, dst, 0, this.size);
        return this.size;
    }

    @Override
    public final int internalArrayEnd() {
        return this.size;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final Object[] internalArray() {
        return this.array;
    }

    @Override
    public final Object get(final int n) {
        // Bounds are checked against size, not array length, and a null slot throws through
        // requireNonNull.
        UiCompat.checkElementIndex(n, this.size);
        final Object element = this.array[n];
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final int size() {
        return this.size;
    }
}
