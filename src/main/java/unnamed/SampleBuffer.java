/*
 * Samples taken back from a closed audio output, kept in arrival order until they can be written
 * to the next one. drainTo writes as much as the output takes and keeps the rest; drain hands
 * everything back and empties the buffer.
 */
package unnamed;

import java.util.Arrays;

public final class SampleBuffer {
    private short[] samples = new short[0];
    private int start;
    private int end;
    /** At most this many seconds of 48 kHz stereo are kept; older samples are dropped first. */
    private final int limit;

    public SampleBuffer(int seconds, boolean unused) {
        this.limit = seconds * 48000 * 2;
    }

    public boolean isEmpty() {
        return start == end;
    }

    public void store(short[] more) {
        if (more == null || more.length == 0) return;
        int size = end - start;
        short[] joined = Arrays.copyOfRange(samples, start, start + size + more.length);
        System.arraycopy(more, 0, joined, size, more.length);
        int keepFrom = Math.max(0, joined.length - limit);
        keepFrom -= keepFrom % 2;
        samples = joined;
        start = keepFrom;
        end = joined.length;
    }

    /** Writes the kept samples to sink; returns what the sink returned. */
    public int drainTo(AudioSink sink) {
        int result = sink.write(samples, start, end - start);
        if (result > 0) start += Math.min(result, end - start);
        if (start == end) {
            samples = new short[0];
            start = 0;
            end = 0;
        }
        return result;
    }

    public short[] drain() {
        short[] out = Arrays.copyOfRange(samples, start, end);
        samples = new short[0];
        start = 0;
        end = 0;
        return out;
    }
}
