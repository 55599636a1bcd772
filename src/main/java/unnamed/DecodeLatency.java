/*
 * Value holding a decode latency and its 95th percentile in microseconds, plus two frame counts,
 * compared and hashed on all four fields. toString reports both times in whole milliseconds.
 */
package unnamed;

public final class DecodeLatency {

    public final long latencyMicros;

    public final long p95Micros;

    public final int frameCount;

    public final int otherFrames;

    /**
     * The arguments come as the two counts first and the two latencies after, unlike the field
     * order.
     */
    public DecodeLatency(int i, int i2, long j, long j2) {
        this.latencyMicros = j;
        this.p95Micros = j2;
        this.frameCount = i;
        this.otherFrames = i2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DecodeLatency)) {
            return false;
        }
        DecodeLatency other = (DecodeLatency) obj;
        return this.latencyMicros == other.latencyMicros && this.p95Micros == other.p95Micros && this.frameCount == other.frameCount && this.otherFrames == other.otherFrames;
    }

    public final int hashCode() {
        long j = this.latencyMicros;
        int i = ((int) (j ^ (j >>> 32))) * 31;
        long j2 = this.p95Micros;
        return ((((((int) (j2 ^ (j2 >>> 32))) + i) * 31) + this.frameCount) * 31) + this.otherFrames;
    }

    public final String toString() {
        int i = this.frameCount;
        int i2 = this.otherFrames;
        // With frameCount 0, the latencies are reported as unreadable and otherFrames is shown as
        // the frame count.
        if (i == 0) {
            return "decodeLatency=unreadable (" + i2 + " frames)";
        }
        // Otherwise, the suffix is added only when otherFrames is nonzero. Division by 1000
        // truncates, so 12,345 µs prints as 12ms.
        String suffix = i2 == 0 ? "" : ", " + i2 + " unreadable";
        return "decodeLatency=" + (this.latencyMicros / 1000L) + "ms p95=" + (this.p95Micros / 1000L) + "ms (" + i + " frames" + suffix + ')';
    }
}
