/*
 * Regroups audio data of any length into fixed 4096-byte chunks and hands each full chunk to a
 * sink. A partial chunk carries over to the next write call, along with its start timestamp and
 * highest peak.
 */
package unnamed;

public final class AudioChunkBuffer
{
    public int filled;
    public long chunkTimestampUs;
    public int chunkPeak;
    public final byte[] buffer = new byte[4096];

    /**
     * Collects data into 4096-byte chunks and hands each full chunk to the sink.
     *
     * @return 0, or the number of bytes not delivered when the sink rejects a chunk
     */
    public final int write(byte[] data, int length, long timestampUs, int peak, ChunkSink sink)
    {
        int offset = 0;
        while (offset < length) {
            int filled = this.filled;
            if (filled == 0) {
                // Timestamp of the chunk's first byte at 32000 bytes per second
                this.chunkTimestampUs = offset * 1000000L / 32000L + timestampUs;
                this.chunkPeak = 0;
            }
            // Fills the rest of the chunk or takes what is left of the input; for example, with
            // 1000 bytes filled and 5000 bytes left, 3096 bytes are copied.
            int count = Math.min(4096 - filled, length - offset);
            System.arraycopy(data, offset, buffer, this.filled, count);
            int newFilled = this.filled += count;
            offset += count;
            if (peak > this.chunkPeak) {
                this.chunkPeak = peak;
            }
            if (newFilled == 4096) {
                // The same buffer is reused for the next chunk, so the sink must finish with the
                // bytes or copy them before the next write.
                this.filled = 0;
                if (!(Boolean) sink.onChunk(buffer, 4096, this.chunkTimestampUs, this.chunkPeak)) {
                    this.filled = 0;
                    this.chunkTimestampUs = 0L;
                    this.chunkPeak = 0;
                    // Counts the rejected chunk plus the unconsumed input. With filled 0 and
                    // length 10000, rejecting the first chunk returns 4096 + 10000 - 4096 = 10000.
                    return 4096 + length - offset;
                }
            }
        }
        return 0;
    }
}
