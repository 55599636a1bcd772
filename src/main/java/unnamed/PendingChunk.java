/*
 * Bytes queued on an iAP2 link that wait for room in the send window.
 */
package unnamed;

public final class PendingChunk {
    public final byte[] data;

    public PendingChunk(byte[] data) {
        this.data = data;
    }
}
