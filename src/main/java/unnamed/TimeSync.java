/*
 * Keeps an offset that maps the monotonic nanosecond clock to NTP time. The offset is first seeded
 * from a wall-clock reading and then refined from time-sync replies. toNtpFixed turns monotonic
 * readings into 32.32 NTP timestamps, which serve both as t4 and for matching replies.
 * processResponse accepts a reply only when its originate timestamp equals pendingOriginate, which
 * is set elsewhere. It then evaluates each pair of samples against an eight-entry window of recent
 * best delays before it changes offset.
 */
package unnamed;

import java.util.Arrays;

/**
 * SNTP-style mapping from the monotonic clock to NTP time, corrected from time-sync replies:
 * offset = ((t2-t1)+(t3-t4))/2, delay = (t4-t1)-(t3-t2).
 */
public final class TimeSync {
    public long offset;             public int sampleIndex;
    public boolean synced;
    public double minDelay = Double.POSITIVE_INFINITY;
    public double bestOffset;
    public int countdown = 2;
    public final double[] samples = new double[8];
    public Long pendingOriginate;

    /**
     * Both branch tests use ((wallMs ^ 1000) >> 63 | 1), which is -1 for negative wallMs and 1
     * otherwise. This turns Java's truncating division into floor division with a non-negative
     * remainder.
     */
    public TimeSync(long monoNanos, long wallMs) {
        // 2208988800 s lie between the NTP epoch (1900) and the Unix epoch (1970)
        long secs = wallMs / 1000L;
        // For wallMs = -1500, secs = -1 and the remainder is nonzero, so the floor is -2 seconds.
        long ntpSecs = ((wallMs - 1000L * secs != 0L && ((wallMs ^ 1000L) >> 63 | 1L) < 0L ? secs - 1L : secs)
                + 2208988800L) * 1_000_000_000L;
        long rem = wallMs % 1000L;
        // Continuing wallMs = -1500, rem = -500 becomes 500 ms, so -2 s + 500 ms gives -1.5 s
        // again.
        long adj = rem != 0L ? ((wallMs ^ 1000L) >> 63 | 1L) > 0L ? rem : rem + 1000L : 0L;
        // Subtracting monoNanos makes monoNanos + offset equal NTP nanoseconds at construction
        // time.
        offset = ntpSecs + adj * 1_000_000L - monoNanos;
        // Infinity entries lose every comparison, so the first evaluated sample always passes the
        // window check.
        Arrays.fill(samples, Double.POSITIVE_INFINITY);
    }

    // Converts a monotonic timestamp (ns) to NTP fixed point (high 32 bits seconds, low 32 bits fraction).
    public final long toNtpFixed(long monoNanos) {
        long raw = monoNanos + offset;
        // Floor division, like the constructor, keeps timestamps before the epoch in the correct
        // second.
        long secs = raw / 1_000_000_000L;
        long adj = raw - 1_000_000_000L * secs != 0L
                ? ((raw ^ 1_000_000_000L) >> 63 | 1L) > 0L ? secs : secs - 1 : secs;
        long frac = raw % 1_000_000_000L;
        frac = frac != 0L ? ((raw ^ 1_000_000_000L) >> 63 | 1L) > 0L ? frac : frac + 1_000_000_000L : 0L;
        // frac stays below 1e9, which is below 2^30, so frac << 32 cannot overflow. For example,
        // 500_000_000 ns scales to 0x80000000, which is half a second.
        return (adj << 32) | (((frac << 32) / 1_000_000_000L) & 0xffff_ffffL);
    }

    // One sample per answered request: keep the lowest-delay offset of every 2 samples and,
    // when that delay is no worse than any in the recent window, move the clock toward it
    // by 1/8. Before the first sync, or when the offset exceeds 128 ms, the offset is
    // applied whole and the window is reset.
    public final void processResponse(byte[] payload, boolean isService, long monoNanos) {
        NtpPacket pkt;
        if (!isService)
            return;
        Integer secondByte = ProjectionUtils.getSecondByte(payload);
        // Only payloads whose second byte is 0xd3 are parsed, and they must hold big-endian
        // timestamps at offsets 8, 16 and 24.
        if (secondByte != null && secondByte == 0xd3) {
            long t1 = ProjectionUtils.readLongBE(8, payload);
            long t2 = ProjectionUtils.readLongBE(16, payload);
            long t3 = ProjectionUtils.readLongBE(24, payload);
            pkt = new NtpPacket(t1, t2, t3);
        } else {
            pkt = null;
        }
        if (!(pkt != null)) return;
        // only the reply that answers the outstanding request (originate == pending)
        {
            long t1 = pkt.originateTimestamp;
            long t2 = pkt.receiveTimestamp;
            long t3 = pkt.transmitTimestamp;
            long t4 = toNtpFixed(monoNanos);
            if (!(pendingOriginate != null && pendingOriginate == t1)) return;
            // Clearing pendingOriginate makes a duplicate reply to the same request fail the check
            // above.
            pendingOriginate = null;
            // Dividing by 2^32 converts 32.32 fixed-point differences to seconds.
            double off = ((double) (t2 - t1) + (double) (t3 - t4)) * 0.5 / 4294967296.0;
            double delay = (t4 - t1) - (t3 - t2);
            delay /= 4294967296.0;
            // A negative delay cannot come from a consistent exchange, so the sample is dropped
            // before it affects minDelay or countdown.
            if (delay < 0) return;
            if (delay < minDelay) {
                minDelay = delay; bestOffset = off;
            }
            // countdown starts at 2, so only every second accepted sample goes on to the window
            // check, carrying the lower-delay offset of the pair.
            if (--countdown > 0) return;
            double best = minDelay; double bestOff = bestOffset;
            countdown = 2; minDelay = Double.POSITIVE_INFINITY;
            boolean isDiscrete = true;
            // The loop stays true only when best is less than or equal to every stored delay.
            for (double v : samples) {
                if (!(best <= v)) {
                    isDiscrete = false;
                    break;
                }
            }
            // The window records the pair's delay whether or not it leads to a correction.
            samples[sampleIndex] = best;
            sampleIndex = (sampleIndex + 1) % samples.length;
            if (!isDiscrete) return;
            boolean snap = !synced || Math.abs(bestOff) > 0.128;
            // If synced and bestOff = 0.04 s, the correction is 0.005 s, which is 5_000_000 ns.
            double correction = snap ? bestOff : bestOff * 0.125;
            long corrNanos = Math.round(correction * 1_000_000_000.0);
            offset = offset + corrNanos;
            if (snap) {
                // After a jump, old delays no longer describe the new offset, so the window
                // refills from infinity.
                Arrays.fill(samples, 0, samples.length, Double.POSITIVE_INFINITY);
                sampleIndex = 0;
                pendingOriginate = null;
                synced = true;
            }
        }
    }

}
