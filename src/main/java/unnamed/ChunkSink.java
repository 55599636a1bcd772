/*
 * Receiver of the fixed-size audio chunks that AudioChunkBuffer assembles: each call hands on one
 * full chunk with the timestamp of its first byte and its highest peak, and Boolean.FALSE refuses
 * it, so the buffer reports the bytes not delivered.
 */
package unnamed;

public interface ChunkSink {
    Object onChunk(byte[] chunk, int length, long timestampUs, int peak);
}
