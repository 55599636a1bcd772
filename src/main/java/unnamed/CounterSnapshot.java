/*
 * A copy of one period of NetworkCounters: message counts in and out, errors, skips and retries,
 * bytes and packets each way, the period's length and, for periods of 20 s or more, the arrival
 * timing sample.
 */
package unnamed;

public final class CounterSnapshot {
    public final int inputCount;
    public final int outputCount;
    public final int errorCount;
    public final int skipCount;
    public final int retryCount;
    public final long bytesIn;
    public final long bytesOut;
    public final long packetsIn;
    public final long durationMs;
    public final long packetsOut;
    /** null for periods shorter than 20 s. */
    public final PairedArrivalSample timing;

    public CounterSnapshot(int inputCount, int outputCount, int errorCount, int skipCount, int retryCount, long bytesIn,
            long bytesOut, long packetsIn, long durationMs, long packetsOut, PairedArrivalSample timing) {
        this.inputCount = inputCount;
        this.outputCount = outputCount;
        this.errorCount = errorCount;
        this.skipCount = skipCount;
        this.retryCount = retryCount;
        this.bytesIn = bytesIn;
        this.bytesOut = bytesOut;
        this.packetsIn = packetsIn;
        this.durationMs = durationMs;
        this.packetsOut = packetsOut;
        this.timing = timing;
    }

    @Override
    public String toString() {
        return "CounterSnapshot(in=" + inputCount + ", out=" + outputCount + ", errors=" + errorCount + ", skips=" + skipCount
                + ", retries=" + retryCount + ", bytesIn=" + bytesIn + ", bytesOut=" + bytesOut + ", packetsIn=" + packetsIn
                + ", durationMs=" + durationMs + ", packetsOut=" + packetsOut + ", timing=" + timing + ")";
    }
}
