/*
 * Holds a type code, a subtype code, and a byte array; the array is kept by reference, not copied.
 */
package unnamed;

public final class BinaryPayload {
    public final int type;
    public final int subtype;
    public final byte[] data;

    public BinaryPayload(int type, int subtype, byte[] data) {
        // Fails fast with NullPointerException when data is null, before any field is set.
        data.getClass();
        this.type = type;
        this.subtype = subtype;
        this.data = data;
    }
}
