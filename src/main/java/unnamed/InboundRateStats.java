/*
 * Snapshot of inbound traffic counted over one interval, split into video, audio, other and
 * auxiliary video byte and message counts, with value equality and a log-ready toString. toString
 * turns each byte count into kilobytes per second through toKilobytesPerSecond. It mentions the
 * auxiliary video stream only when that stream carried at least one message.
 */
package unnamed;

public final class InboundRateStats {
    /**
     * Length of the measurement window in milliseconds; a value of zero or less makes every rate
     * read as 0.
     */
    public final long intervalMs;
    public final long videoBytes;
    public final long audioBytes;
    public final long otherBytes;
    public final int videoMsgs;
    public final int audioMsgs;
    public final int otherMsgs;
    public final long auxVideoBytes;
    public final int auxVideoMsgs;

    public InboundRateStats(long intervalMs, long videoBytes, long audioBytes, long otherBytes, int videoMsgs,
            int audioMsgs, int otherMsgs, long auxVideoBytes, int auxVideoMsgs) {
        this.intervalMs = intervalMs;
        this.videoBytes = videoBytes;
        this.audioBytes = audioBytes;
        this.otherBytes = otherBytes;
        this.videoMsgs = videoMsgs;
        this.audioMsgs = audioMsgs;
        this.otherMsgs = otherMsgs;
        this.auxVideoBytes = auxVideoBytes;
        this.auxVideoMsgs = auxVideoMsgs;
    }

    public final long toKilobytesPerSecond(long bytes) {
        // avoid divide by 0
        if (intervalMs <= 0L) {
            return 0L;
        }
        // Integer arithmetic truncates at each step. Example: 512000 bytes over 2000 ms gives
        // 512000*1000/2000 = 256000 bytes/s, then /1024 = 250 kB/s. Multiplying first keeps
        // precision for short intervals, but the product overflows once the byte count exceeds
        // about 9.2e15.
        return bytes * 1000L / intervalMs / 1024L;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof InboundRateStats)) return false;
        InboundRateStats stats = (InboundRateStats) other;
        if (this.intervalMs != stats.intervalMs) return false;
        if (this.videoBytes != stats.videoBytes) return false;
        if (this.audioBytes != stats.audioBytes) return false;
        if (this.otherBytes != stats.otherBytes) return false;
        if (this.videoMsgs != stats.videoMsgs) return false;
        if (this.audioMsgs != stats.audioMsgs) return false;
        if (this.otherMsgs != stats.otherMsgs) return false;
        if (this.auxVideoBytes != stats.auxVideoBytes) return false;
        return this.auxVideoMsgs == stats.auxVideoMsgs;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XOR-ing its high and low halves, as Long.hashCode does,
        // before the usual chain of multiplications by 31.
        int result = (int) (intervalMs ^ (intervalMs >>> 32));
        result = 31 * result + (int) (videoBytes ^ (videoBytes >>> 32));
        result = 31 * result + (int) (audioBytes ^ (audioBytes >>> 32));
        result = 31 * result + (int) (otherBytes ^ (otherBytes >>> 32));
        result = 31 * result + videoMsgs;
        result = 31 * result + audioMsgs;
        result = 31 * result + otherMsgs;
        result = 31 * result + (int) (auxVideoBytes ^ (auxVideoBytes >>> 32));
        result = 31 * result + auxVideoMsgs;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("inbound rate over ").append(intervalMs).append("ms: ")
                .append("video=").append(toKilobytesPerSecond(videoBytes)).append("kB/s (").append(videoMsgs).append(" msgs), ")
                .append("audio=").append(toKilobytesPerSecond(audioBytes)).append("kB/s (").append(audioMsgs).append(" msgs), ")
                .append("other=").append(toKilobytesPerSecond(otherBytes)).append("kB/s (").append(otherMsgs).append(" msgs)");
        // When auxVideoMsgs is 0 or less, nothing visible is appended and the line ends after the
        // other stream, e.g. "inbound rate over 2000ms: video=250kB/s (60 msgs), ...".
        return builder.append(auxVideoMsgs > 0
                ? new StringBuilder(", auxVideo=").append(toKilobytesPerSecond(auxVideoBytes))
                        .append("kB/s (").append(auxVideoMsgs).append(" msgs)").toString()
                : "").toString();
    }
}
