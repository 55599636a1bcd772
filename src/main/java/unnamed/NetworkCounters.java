/*
 * Mutable block of traffic and timing counters. Callers write the public fields directly, and
 * snapshot copies them into a CounterSnapshot. resetFields clears the per-period counters;
 * resetAll also clears the last rx, tx and ack times and the timestamp.
 */
package unnamed;

public final class NetworkCounters {
    public int inputCount;
    /**
     * -1 marks a time not yet recorded; resetAll restores these values.
     */
    public long lastRxTime = -1;
    public long lastTxTime = -1;
    public long lastAckTime = -1;
    public long timestamp = 0;
    public int outputCount;
    public int errorCount;
    public int retryCount;
    public int skipCount;
    public long bytesIn;
    public long bytesOut;
    public long packetsIn;
    public long durationMs;
    public long packetsOut;
    public long startTime = -1;
    public long lastTime = 0;
    public long firstTime = -1;
    public long minValue = 0;
    public long maxValue = 0;

    public final void resetFields() {
        this.inputCount = 0;
        this.outputCount = 0;
        this.errorCount = 0;
        this.retryCount = 0;
        this.skipCount = 0;
        this.bytesIn = 0L;
        this.bytesOut = 0L;
        this.packetsIn = 0L;
        this.durationMs = 0L;
        this.packetsOut = 0L;
        this.startTime = -1L;
        // lastTime goes back to 0, while startTime and firstTime go back to -1.
        this.lastTime = 0L;
        this.firstTime = -1L;
        this.minValue = 0L;
        this.maxValue = 0L;
    }

    /**
     * Clears everything, including the last rx, tx and ack times and the timestamp that
     * resetFields leaves alone.
     */
    public final synchronized void resetAll() {
        this.lastRxTime = -1L;
        this.lastTxTime = -1L;
        this.lastAckTime = -1L;
        this.timestamp = 0L;
        resetFields();
    }

    /**
     * Copies the counters into a CounterSnapshot. A timing sample is attached only once durationMs
     * reaches 20000: 19999 gives null, 20000 attaches start, last, min and max. firstTime is
     * passed as null while it is still negative.
     */
    public final CounterSnapshot snapshot() {
        CounterSnapshot result;
        int inputCount = this.inputCount;
        int outputCount = this.outputCount;
        int errorCount = this.errorCount;
        int skipCount = this.skipCount;
        int retryCount = this.retryCount;
        long bytesIn = this.bytesIn;
        long bytesOut = this.bytesOut;
        long packetsIn = this.packetsIn;
        long durationMs = this.durationMs;
        long packetsOut = this.packetsOut;
        if (durationMs >= 20000) {
            long startTime = this.startTime;
            long lastTime = this.lastTime;
            long firstTime = this.firstTime;
            result = new CounterSnapshot(inputCount, outputCount, errorCount, skipCount, retryCount, bytesIn, bytesOut, packetsIn, durationMs, packetsOut, new PairedArrivalSample(startTime, lastTime, this.minValue, this.maxValue, firstTime >= 0 ? Long.valueOf(firstTime) : null));
        } else {
            result = new CounterSnapshot(inputCount, outputCount, errorCount, skipCount, retryCount, bytesIn, bytesOut, packetsIn, durationMs, packetsOut, null);
        }
        return result;
    }
}
