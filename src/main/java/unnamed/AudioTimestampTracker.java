/*
 * Keeps a 256-slot ring of ranges, each tied to an anchor pair made of a mapped time and a
 * position, and answers which position a later range maps to. addSample records ranges and folds a
 * range into the previous anchor when it continues that anchor. resolveTime walks a requested
 * range through the newest matching slots and extrapolates through mapPosition. reset only rewinds
 * the counters, so old slots are ignored rather than cleared.
 */
package unnamed;

public final class AudioTimestampTracker {
    public final int sampleRate;
    /**
     * count is capped at 256, and writeIndex always points at the slot the next addSample
     * overwrites; together they mark which slots are live.
     */
    public int count;
    public int writeIndex;
    public final long[] startTimes;
    public final long[] endTimes;
    public final long[] mappedTimes;
    public final long[] positions;
    public final long[] flags;

    public long lastMappedTime;

    public AudioTimestampTracker(int sampleRate) {
        this.sampleRate = 48000;
        startTimes = new long[256];
        endTimes = new long[256];
        mappedTimes = new long[256];
        positions = new long[256];
        flags = new long[256];
        lastMappedTime = Long.MIN_VALUE;
    }

    public final void addSample(int size, long basePosition, long chunkOffset, long sampleIndex) {
        if (size <= 0 || basePosition < 0 || basePosition > Long.MAX_VALUE - (long) size) return;

        // By default the new range is its own anchor. A chunkOffset of Long.MIN_VALUE marks the
        // position as unknown and later makes every lookup through this slot fail.
        long mappedTime = basePosition;
        long position = chunkOffset;

        if (count > 0 && chunkOffset != Long.MIN_VALUE) {
            // (writeIndex + 255) % 256 is the slot written last; writeIndex 0 gives 255. The
            // previous anchor is reused only when the ranges abut, share sampleIndex, and
            // chunkOffset lies within one of the extrapolated position.
            int prevIdx = (writeIndex + 255) % 256;
            if (endTimes[prevIdx] == basePosition && flags[prevIdx] == sampleIndex) {
                long predictedPos = mapPosition(prevIdx, basePosition);
                if (predictedPos != Long.MIN_VALUE && (chunkOffset == predictedPos || chunkOffset - 1 == predictedPos || predictedPos - 1 == chunkOffset)) {
                    mappedTime = mappedTimes[prevIdx];
                    position = positions[prevIdx];
                }
            }
        }

        startTimes[writeIndex] = basePosition;
        endTimes[writeIndex] = basePosition + (long) size;
        mappedTimes[writeIndex] = mappedTime;
        positions[writeIndex] = position;
        flags[writeIndex] = sampleIndex;
        
        writeIndex = (writeIndex + 1) % 256;
        if (count < 256) {
            count++;
        }
    }

    public final void reset() {
        writeIndex = 0;
        count = 0;
        lastMappedTime = Long.MIN_VALUE;
    }

    public final long mapPosition(int idx, long t) {
        long pos = positions[idx];
        long dt = t - mappedTimes[idx];

        // The dt bound keeps dt * 1_000_000 below Long.MAX_VALUE. A negative dt or an unknown
        // position yields Long.MIN_VALUE. With sampleRate 48000, a dt of 480 adds 10000 to pos.
        if (pos == Long.MIN_VALUE || dt < 0 || dt > 9223372036854L) {
            return Long.MIN_VALUE;
        }
        long dPosNs = (dt * 1_000_000L) / (long) sampleRate;
        if (pos > Long.MAX_VALUE - dPosNs) {
            return Long.MIN_VALUE;
        }
        return pos + dPosNs;
    }

    public final long resolveTime(int size, long basePosition) {
        lastMappedTime = Long.MIN_VALUE;
        if (basePosition < 0 || size <= 0 || basePosition > Long.MAX_VALUE - (long) size) return Long.MIN_VALUE;

        long targetEnd = basePosition + (long) size;
        long currentPos = basePosition;
        long resultPos = Long.MIN_VALUE;
        
        long masterFlags = Long.MIN_VALUE;
        long masterMappedTime = Long.MIN_VALUE;
        long masterPosition = Long.MIN_VALUE;

        // Each pass finds the newest slot covering currentPos and jumps to that slot's end, so the
        // loop always advances. Any gap, unknown position, or slot with a different anchor aborts
        // with Long.MIN_VALUE. Example: slots [0,100) and [100,200) that share one anchor resolve
        // size 150 at base 50 in two passes, mapping position 50.
        while (currentPos < targetEnd) {
            boolean foundInSameInterval = false;

            for (int i = 0; i < count; i++) {
                int idx = (writeIndex - 1 - i + 256) % 256;
                if (currentPos >= startTimes[idx] && currentPos < endTimes[idx]) {
                    if (positions[idx] == Long.MIN_VALUE) return Long.MIN_VALUE;
                    if (resultPos == Long.MIN_VALUE) {
                        resultPos = mapPosition(idx, currentPos);
                        if (resultPos == Long.MIN_VALUE) return Long.MIN_VALUE;
                        masterFlags = flags[idx];
                        masterMappedTime = mappedTimes[idx];
                        masterPosition = positions[idx];
                    } else {
                        if (flags[idx] != masterFlags || mappedTimes[idx] != masterMappedTime || positions[idx] != masterPosition) {
                            return Long.MIN_VALUE;
                        }
                    }
                    currentPos = Math.min(targetEnd, endTimes[idx]);
                    foundInSameInterval = true;
                    break;
                }
            }
            if (!foundInSameInterval) return Long.MIN_VALUE;
        }

        // On success lastMappedTime receives the anchor's flags value. Every failure path leaves
        // it at Long.MIN_VALUE.
        lastMappedTime = masterFlags; 
        return resultPos;
    }
}
