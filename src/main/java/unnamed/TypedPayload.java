/*
 * Holder of a type, an encrypted flag and a byte array that is kept by reference, not copied.
 */
package unnamed;

public final class TypedPayload {
    public final byte[] data;
    public final boolean encrypted;
    public final int type;

    public TypedPayload(int type, boolean encrypted, byte[] data) {
        this.type = type;
        this.data = data;
        this.encrypted = encrypted;
    }
}
