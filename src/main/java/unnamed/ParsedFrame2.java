/*
 * One step of a frame parser: how many input bytes it consumed, and what it found there (for the
 * iAP2 link, the frame header and the frame's payload, both null when the bytes were skipped).
 */
package unnamed;

public final class ParsedFrame2 {
    public final int position;
    public final Object payload;
    public final Object extra;

    public ParsedFrame2(int position, Object payload, Object extra) {
        this.position = position;
        this.payload = payload;
        this.extra = extra;
    }
}
