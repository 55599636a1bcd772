/*
 * One snapshot of a link's byte counters for the performance overlay: the bytes of its four
 * counted channel groups (a, b, c, d) and the link generation they were counted on (e); a link
 * report also carries its session id, its sequence number and the time it was taken. Rates are
 * only computed between two snapshots of the same generation (LinkRateCalculator.computeRates).
 */
package unnamed;

public final class ProjectionResult {
    public final long a;
    public final long b;
    public final long c;
    public final long d;
    public final long e;
    public final long sessionId;
    public final long sequence;
    public final long timestampMs;

    public ProjectionResult(long a, long b, long c, long d, long e, long sessionId, long sequence, long timestampMs) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.sessionId = sessionId;
        this.sequence = sequence;
        this.timestampMs = timestampMs;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ProjectionResult)) return false;
        ProjectionResult o = (ProjectionResult) other;
        return a == o.a && b == o.b && c == o.c && d == o.d && e == o.e
                && sessionId == o.sessionId && sequence == o.sequence && timestampMs == o.timestampMs;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new long[]{a, b, c, d, e, sessionId, sequence, timestampMs});
    }
}
