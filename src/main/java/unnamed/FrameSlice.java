/*
 * A frame inside a larger buffer, as CompatHelper.payloadStart and readLeadingLong read it: its
 * kind (0 carries an 8-byte big-endian value before the payload, 1 none), the buffer, and the
 * slice's start and end in it.
 */
package unnamed;

public final class FrameSlice {
    public final int kind;
    public final byte[] data;
    public final int start;
    public final int end;

    public FrameSlice(int kind, byte[] data, int start, int end) {
        this.kind = kind;
        this.data = data;
        this.start = start;
        this.end = end;
    }
}
