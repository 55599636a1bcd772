/*
 * Running count and sum of the values added since the last reset; SampleRingBuffer resets it
 * together with its samples.
 */
package unnamed;

public final class Accumulator {
    public long count;
    public long sum;

    public final void reset() {
        count = 0;
        sum = 0;
    }
}
