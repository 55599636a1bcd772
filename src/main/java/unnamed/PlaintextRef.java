/*
 * One whole frame from the CarPlay box: its message type and payload, the 16-byte header removed.
 */
package unnamed;

public final class PlaintextRef {
    public final int type;
    public final byte[] payload;

    public PlaintextRef(int type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }
}
