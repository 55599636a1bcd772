/*
 * Per-channel fragment-run bookkeeping of the AapReader: whether a run is open, its declared
 * length, the bytes and fragments received so far. Indexed by channel, 0 to 15.
 */
package unnamed;

public final class StreamHealthTracker {
    public final boolean[] inRun;
    public final int[] expectedLengths;
    public final long[] receivedBytes;
    public final int[] fragmentCounts;

    /** The argument is the reader's default-argument mask: every table takes its default size. */
    public StreamHealthTracker(int defaults) {
        this.inRun = new boolean[16];
        this.expectedLengths = new int[16];
        this.receivedBytes = new long[16];
        this.fragmentCounts = new int[16];
    }
}
