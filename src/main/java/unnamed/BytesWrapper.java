/*
 * LinkEvent that holds the given byte array reference without copying it.
 */
package unnamed;

public final class BytesWrapper extends LinkEvent {
    public final byte[] bytes;
    public BytesWrapper(byte[] bytes) {
        super();
        this.bytes = bytes;
    }
}
