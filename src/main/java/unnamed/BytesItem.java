/*
 * Wraps a byte array as a HeadUnitUtils2 item, keeping the caller's array.
 */
package unnamed;

public final class BytesItem extends HeadUnitUtils2 {
    public final byte[] payload;

    public BytesItem(byte[] payload) {
        this.payload = payload;
    }
}
