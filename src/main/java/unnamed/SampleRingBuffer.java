/*
 * Fixed-size circular store of four parallel sample columns plus timing fields. Writers fill all
 * four arrays at one slot, so a slot index gives a whole sample.
 */
package unnamed;

public final class SampleRingBuffer {
    static final int CAPACITY = 256;
    public final long[] azimuths = new long[CAPACITY];
    public int count;
    public final long[] elevations = new long[CAPACITY];
    public final long[] horizontalAccuracies = new long[CAPACITY];
    public long lastEmitTime = Long.MIN_VALUE;
    public long lastTime = Long.MIN_VALUE;
    public final long[] magnitudes = new long[CAPACITY];
    public long previousTime = Long.MIN_VALUE;
    public volatile boolean reset;
    public final Accumulator tracker = new Accumulator();
    public int writeIndex;

    public final synchronized void addSample(long j, long j2, long j3, long j4) {
        this.azimuths[this.writeIndex] = j;
        this.elevations[this.writeIndex] = j2;
        this.magnitudes[this.writeIndex] = j3;
        this.horizontalAccuracies[this.writeIndex] = j4;
        // Wraps at 256. After 300 samples writeIndex is 44 and count is 256, so the oldest kept
        // sample is at slot 44.
        this.writeIndex = (this.writeIndex + 1) % CAPACITY;
        int i = this.count;
        // count stays at CAPACITY once the buffer is full; older slots are simply overwritten.
        if (i < CAPACITY) {
            this.count = i + 1;
        }
    }

    public final synchronized void clear() {
        if (this.count > 0) {
            // reset is raised only when samples were actually dropped, and clearing an empty
            // buffer leaves it unchanged.
            this.reset = true;
        }
        this.writeIndex = 0;
        this.count = 0;
        this.tracker.reset();
        this.lastEmitTime = Long.MIN_VALUE;
    }
}
