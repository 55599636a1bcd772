/*
 * One access unit of an Annex B video stream: its start offset in the stream bytes and its length.
 */
package unnamed;

public final class NalRange {
    public final int start;
    public final int length;

    public NalRange(int start, int length) {
        this.start = start;
        this.length = length;
    }

    /** The start offset, under the name the preflight's decodeClip reads. */
    public int getOffset() {
        return start;
    }

    @Override
    public String toString() {
        return "NalRange(start=" + start + ", length=" + length + ")";
    }
}
