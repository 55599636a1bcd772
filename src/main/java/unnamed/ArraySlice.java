/*
 * The part of a byte array that a heap ByteBuffer covers: its array, the array offset and the limit.
 */
package unnamed;

public final class ArraySlice {
    public final byte[] data;
    public final int offset;
    public final int limit;

    public ArraySlice(byte[] data, int offset, int limit) {
        this.data = data;
        this.offset = offset;
        this.limit = limit;
    }
}
