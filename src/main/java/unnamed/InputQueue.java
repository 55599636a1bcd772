/*
 * The time stretcher's input ring (TimeStretchWorker.inputQueue): each slot holds one chunk's sample
 * count, or -1 for a wake marker, with the chunk's samples and presentation time beside it. head is
 * the oldest slot and count the filled ones. A chunk offered while the ring is full is refused and
 * its frames (samples / 2) are added to rejectedFrames. Callers lock the queue itself.
 */
package unnamed;

import java.util.Arrays;

public final class InputQueue {
    public final int[] slots = new int[64];
    public final long[] timestamps = new long[64];
    public final short[][] chunks = new short[64][];
    public int head;
    public int count;
    public long rejectedFrames;

    public synchronized boolean offer(int samples, long presentationTimeUs, short[] input) {
        if (count >= slots.length) {
            rejectedFrames += samples / 2;
            return false;
        }
        int index = (head + count) % slots.length;
        slots[index] = samples;
        timestamps[index] = presentationTimeUs;
        chunks[index] = Arrays.copyOf(input, samples);
        count++;
        return true;
    }
}
