/*
 * A fragment run in progress on one channel: its first fragment and declared length, the
 * two-byte message type as it is collected, the bytes buffered so far, and whether the run is
 * passed on fragment by fragment or swallowed until its last fragment after an error.
 */
package unnamed;

public final class PartialMessage {
    public final AapMessage2 first;
    public final int totalLength;
    public final boolean passthrough;
    public byte[] buffer;
    public int received;
    public int header;
    public int headerBytes;
    public boolean discarding;

    public PartialMessage(AapMessage2 first, int totalLength, boolean passthrough, byte[] buffer) {
        this.first = first;
        this.totalLength = totalLength;
        this.passthrough = passthrough;
        this.buffer = buffer;
    }
}
