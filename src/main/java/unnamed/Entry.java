/*
 * A value held by SizeLimitedCache with the size it counts for.
 */
package unnamed;

public final class Entry {
    public final Object value;
    public final int size;

    public Entry(Object value, int size) {
        this.value = value;
        this.size = size;
    }
}
