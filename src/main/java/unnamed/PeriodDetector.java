/*
 * Estimates how many stereo frames apart an interleaved two-channel block of shorts repeats
 * itself, reading samples from a ring buffer that wraps at umpData.length. detectPeriod compares
 * the block with copies shifted by candidate lags. Each lag gets a score per channel: the sum of
 * squared differences divided by the combined energy of both windows. The worse of the two
 * channels counts. It returns the chosen lag and leaves matched and harmonic set for the caller to
 * read afterwards. A fast path reuses the buffers held in its Buffers state; a slower direct scan
 * covers every other size.
 */
package unnamed;

public final class PeriodDetector {
    /** The fast path's per-channel energies, sample history and last result. */
    public static final class Buffers {
        public final long[] lagEnergy = new long[2];
        public final long[] baseEnergy = new long[2];
        public final short[][] history = new short[2][288];
        public boolean matched;
        public boolean harmonic;
    }

    /**
     * Set once by the constructor. detectPeriod casts it to Buffers, so that method
     * needs an instance built with a type other than 1; type 1 stores an int array here.
     */
    public final Object state;
    /**
     * Result of the latest detectPeriod call: true when the returned lag scored at most 0.05.
     */
    public boolean matched;
    /**
     * Set by the latest detectPeriod call only when no lag matched, the maxPeriod window pair was
     * spiky and the best score stayed above 0.5.
     */
    public boolean harmonic;

    /** Result of the latest findCutPoint: whether the cut is a whole number of found periods. */
    public boolean periodFound;
    /** Result of the latest findCutPoint: the cut had to be made without a clean period. */
    public boolean lowConfidence;

    public PeriodDetector(int type) {
        switch (type) {
            case 1:
                // No caller builds type 1, which holds no detection buffers.
                state = new int[0];
                break;
            default:
                state = new Buffers();
                break;
        }
    }

    // Looks for the lag (in stereo frames) at which the interleaved two-channel block best repeats itself.
    public int detectPeriod(short[] umpData, int umpOffset, int blockLen, int maxPeriod) {
        Buffers packet = (Buffers) state;

        // The fast path takes blocks of 1 to 240 frames and lags of 1 to 48, so at most 288
        // samples per channel are copied into history below.
        if (packet != null && 1 <= blockLen && blockLen < 241 && 1 <= maxPeriod && maxPeriod < 49) {
            long[] lagEnergies = packet.lagEnergy;
            long[] baseEnergies = packet.baseEnergy;
            short[][] history = packet.history;
            packet.matched = false;
            packet.harmonic = false;

            double distance = 0.0;
            boolean hasDensePackets = false;
            for (int channel = 0; channel < 2; channel++) {
                int pos0 = umpOffset + channel;
                // The lagged window starts maxPeriod frames ahead, which is 2 * maxPeriod shorts
                // in the interleaved buffer. A single subtraction wraps it, which requires the
                // offset to stay below twice the buffer length.
                int offLeft0 = maxPeriod * 2 + umpOffset + channel;
                if (offLeft0 >= umpData.length) offLeft0 -= umpData.length;

                long energy = 0L;
                long lagEnergy = 0L;
                long cross = 0L;
                int peak = 0;
                int lagPeak = 0;
                for (int v = 0; v < blockLen; v++) {
                    short a = umpData[pos0];
                    short b = umpData[offLeft0];
                    // A squared short is at most 2^30, so these int products and a * b cannot
                    // overflow; the running sums are longs.
                    int a2 = a * a;
                    int b2 = b * b;
                    energy += a2;
                    lagEnergy += b2;
                    cross += a * b;
                    peak = Math.max(peak, a2);
                    lagPeak = Math.max(lagPeak, b2);

                    pos0 += 2;
                    offLeft0 += 2;
                    if (pos0 >= umpData.length) pos0 -= umpData.length;
                    if (offLeft0 >= umpData.length) offLeft0 -= umpData.length;
                }
                baseEnergies[channel] = energy;
                lagEnergies[channel] = lagEnergy;

                long len = blockLen;
                // Flags a spiky window. With blockLen 128 the test reads peak > energy / 2,
                // meaning one sample carries more than half of the window's energy.
                if (peak * len > 64L * energy || lagPeak * len > 64L * lagEnergy) {
                    hasDensePackets = true;
                }
                long total = energy + lagEnergy;
                // (Ea + Eb - 2 * cross) / (Ea + Eb) equals the sum of (a - b)^2 over the sum of
                // a^2 + b^2. It scores 0 for identical windows, 1 when the lagged window is silent
                // and 2 when it is the negation. An all-silent pair scores 0 and therefore counts
                // as a match.
                double channelDistance = (total == 0L) ? 0.0 : (total - 2L * cross) / (double) total;
                distance = Math.max(distance, channelDistance);
            }

            // maxPeriod stays the answer unless a shorter lag scores strictly lower.
            int bestPeriod = maxPeriod;
            if (distance <= 0.05) {
                packet.matched = true;
            } else {
                if (maxPeriod > 1) {
                    // Linear copy of both channels, so shorter lags can be checked without wrapping.
                    for (int channel = 0; channel < 2; channel++) {
                        int pos = umpOffset + channel;
                        // Each row gets the block plus every shifted window down from maxPeriod,
                        // so the highest index read later, lag + blockLen, stays below count.
                        int count = blockLen + maxPeriod;
                        for (int v = 0; v < count; v++) {
                            history[channel][v] = umpData[pos];
                            pos += 2;
                            if (pos >= umpData.length) pos -= umpData.length;
                        }
                    }

                    double periodOneDistance = 0.0;
                    for (int channel = 0; channel < 2; channel++) {
                        short[] samples = history[channel];
                        short last = samples[blockLen];
                        short first = samples[0];
                        // Combined energy for lag 1. Samples [0, blockLen) hold the base energy E,
                        // and samples [1, blockLen] hold E - first^2 + last^2, so the sum is 2E +
                        // last^2 - first^2.
                        long energy = baseEnergies[channel] * 2L + last * last - first * first;
                        // Lag 1 is scored here without a limit because the descending loop below
                        // stops at lag 2.
                        long diff = lagDistance(samples, blockLen, 1, energy, Double.POSITIVE_INFINITY);
                        double channelDistance = (energy == 0L) ? 0.0 : diff / (double) energy;
                        periodOneDistance = Math.max(periodOneDistance, channelDistance);
                    }
                    if (periodOneDistance < distance) {
                        distance = periodOneDistance;
                        bestPeriod = 1;
                    }
                }

                // Lags are scanned downward, so the first lag scoring at most 0.05 is the longest
                // match below maxPeriod and ends the search at once.
                for (int lag = maxPeriod - 1; lag > 1; lag--) {
                    for (int channel = 0; channel < 2; channel++) {
                        short head = history[channel][lag];
                        short tail = history[channel][lag + blockLen];
                        // Slides the lagged-energy window from lag + 1 to lag by adding
                        // history[lag]^2 and dropping history[lag + blockLen]^2. The starting
                        // value came from the ring-buffer pass at maxPeriod.
                        lagEnergies[channel] = (long) (head * head) - tail * tail + lagEnergies[channel];
                    }
                    // A lag scoring worse than the best so far, or worse than 0.05 if that is
                    // larger, is abandoned. A negative result from lagDistance is treated as the
                    // same rejection.
                    double limit = Math.max(0.05, distance);
                    double candidate = 0.0;
                    boolean rejected = false;
                    for (int channel = 0; channel < 2; channel++) {
                        long energy = lagEnergies[channel] + baseEnergies[channel];
                        long diff = lagDistance(history[channel], blockLen, lag, energy, limit);
                        if (diff < 0L) {
                            rejected = true;
                            break;
                        }
                        double channelDistance = (energy == 0L) ? 0.0 : diff / (double) energy;
                        candidate = Math.max(candidate, channelDistance);
                        if (candidate > limit) {
                            rejected = true;
                            break;
                        }
                    }
                    if (!rejected) {
                        if (candidate <= 0.05) {
                            packet.matched = true;
                            bestPeriod = lag;
                            matched = packet.matched;
                            harmonic = packet.harmonic;
                            return bestPeriod;
                        }
                        // A tie replaces the best only with a longer lag. Because lags fall, this
                        // can only displace lag 1; for example, lag 5 scoring the same as lag 1
                        // wins.
                        if (candidate < distance || candidate == distance && lag > bestPeriod) {
                            bestPeriod = lag;
                            distance = candidate;
                        }
                    }
                }
                boolean found = distance <= 0.05;
                packet.matched = found;
                // harmonic is reported only when nothing matched, the maxPeriod window pair was
                // spiky and even the best lag scored above 0.5.
                packet.harmonic = !found && hasDensePackets && distance > 0.5;
            }
            matched = packet.matched;
            harmonic = packet.harmonic;
            return bestPeriod;
        }

        // Direct scan for sizes the fast path rejects. It recomputes every lag straight from the
        // ring buffer and uses no buffers from state.
        matched = false;
        harmonic = false;
        // A non-positive maxPeriod returns 0 with both flags false.
        if (maxPeriod <= 0)
            return 0;

        double distance = Double.POSITIVE_INFINITY;
        boolean hasDensePackets = false;
        int period = 1;
        // Every lag p from maxPeriod down to 1 is scored afresh. With blockLen 0 every score is 0,
        // so maxPeriod comes back with matched set.
        for (int p = maxPeriod; p > 0; p--) {
            double dist = 0.0;
            for (int channel = 0; channel < 2; channel++) {
                int pos0 = umpOffset + channel;
                int offLeft0 = p * 2 + umpOffset + channel;
                if (offLeft0 >= umpData.length) offLeft0 -= umpData.length;

                long sumSquared = 0L;
                long maxNear = 0L;
                long maxLagged = 0L;
                long totalEnergy = 0L;
                long totalNearPackets = 0L;
                long totalLaggedPackets = 0L;
                for (int v = 0; v < blockLen; ++v) {
                    long a = umpData[pos0];
                    long b = umpData[offLeft0];
                    long a_b = a - b;
                    long a2 = a * a;
                    sumSquared += a_b * a_b;
                    long b2 = b * b;
                    totalEnergy += a2 + b2;
                    // Spike statistics are gathered only for the first, longest lag, as in the
                    // fast path.
                    if (p == maxPeriod) {
                        totalNearPackets += a2;
                        totalLaggedPackets += b2;
                        maxNear = Math.max(maxNear, a2);
                        maxLagged = Math.max(maxLagged, b2);
                    }

                    pos0 += 2;
                    offLeft0 += 2;
                    if (pos0 >= umpData.length) pos0 -= umpData.length;
                    if (offLeft0 >= umpData.length) offLeft0 -= umpData.length;
                }

                double distChannel = (totalEnergy == 0) ? 0 : sumSquared / (double) totalEnergy;
                dist = Math.max(dist, distChannel);
                if (p == maxPeriod) {
                    long len = blockLen;
                    if (maxNear * len > 64L * totalNearPackets || maxLagged * len > 64L * totalLaggedPackets) {
                        hasDensePackets = true;
                    }
                }
            }
            // distance briefly holds the new score. If that score is not strictly lower than the
            // previous best, the best is restored, so ties keep the longer lag.
            double distanceUmp = distance;
            distance = dist;
            if (distance <= 0.05) {
                matched = true;
                return p;
            }
            if (distance < distanceUmp) {
                period = p;
            } else {
                distance = distanceUmp;
            }
        }
        // distance now holds the lowest score seen over all lags.
        harmonic = hasDensePackets && distance > 0.5;
        return period;
    }

    /**
     * Picks how many frames (at most maxCut) can be cut from the ring at readPos with the least
     * audible jump: whole repeats of the period found over a window of the given frames, or one
     * blind 1 ms cut when no period matched, flagged as low confidence.
     */
    public int findCutPoint(short[] ring, int readPos, int window, int maxCut) {
        periodFound = false;
        lowConfidence = false;
        if (maxCut <= 0) return 0;
        int period = detectPeriod(ring, readPos, window, Math.min(48, maxCut));
        if (matched && period > 0) {
            periodFound = true;
            return maxCut / period * period;
        }
        lowConfidence = true;
        return Math.min(48, maxCut);
    }

    /**
     * Sums squared differences between samples[j] and samples[j+offset] for j below numSamples, so
     * samples needs at least numSamples+offset entries. Returns -1 when it stops early.
     */
    public static long lagDistance(short[] samples, int numSamples, int offset, long threshold, double percentage) {
        long sum = 0L;
        // Below 0.5 the sum is checked every 32 samples; otherwise the whole range is summed in
        // one block and never checked.
        int step = percentage < 0.5 ? 32 : numSamples;
        int i = 0;

        while (i < numSamples) {
            int end = Math.min(i + step, numSamples);

            for (int j = i; j < end; ++j) {
                long diff = (long) (samples[j] - samples[j + offset]);
                sum += diff * diff;
            }

            i = end;
            // Give up early once the partial sum already exceeds the allowed ratio.
            if (end < numSamples && threshold != 0L) {
                double ratio = (double) sum / (double) threshold;
                if (ratio > percentage) {
                    return -1L;
                }
            }
        }

        return sum;
    }
}
