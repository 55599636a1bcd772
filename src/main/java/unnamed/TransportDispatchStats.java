/*
 * Immutable value that holds one window's dispatch figures. It compares and hashes over all nine
 * fields and renders them as a single log line in which the service id is turned into a readable
 * name.
 */
package unnamed;

/**
 * Timings of transport message dispatch over one window, split by video, audio and other messages.
 */
public final class TransportDispatchStats {

    public final long totalMs;
    public final long videoMs;
    public final long audioMs;
    public final long otherMs;
    public final long longestMs;
    /**
     * Service id of the message that took longestMs, or negative for none.
     */
    public final int serviceType;
    public final int blocks;
    public final int videoQueue;
    public final long videoShed;

    public TransportDispatchStats(
        final long totalMs, final long videoMs, final long audioMs, final long otherMs, final long longestMs,
        final int serviceType,
        final int blocks, final int videoQueue, final long videoShed
    ) {
        super();

        this.totalMs = totalMs;
        this.videoMs = videoMs;
        this.audioMs = audioMs;
        this.otherMs = otherMs;
        this.longestMs = longestMs;
        this.serviceType = serviceType;
        this.blocks = blocks;
        this.videoQueue = videoQueue;
        this.videoShed = videoShed;
    }

    /**
     * Two instances are equal only when every timing, count and the service id match exactly.
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof TransportDispatchStats)) {
            return false;
        }

        final TransportDispatchStats that = (TransportDispatchStats) other;

        if (this.totalMs != that.totalMs) {
            return false;
        }

        if (this.videoMs != that.videoMs) {
            return false;
        }

        if (this.audioMs != that.audioMs) {
            return false;
        }

        if (this.otherMs != that.otherMs) {
            return false;
        }

        if (this.longestMs != that.longestMs) {
            return false;
        }

        if (this.serviceType != that.serviceType) {
            return false;
        }

        if (this.blocks != that.blocks) {
            return false;
        }

        if (this.videoQueue != that.videoQueue) {
            return false;
        }

        return this.videoShed == that.videoShed;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by xoring its high and low 32 bits, and the fields are
        // then chained with multiplier 31 in the same order equals checks them. For example,
        // totalMs values of 1 and 4294967297 both fold to 1, so equal objects always share a hash
        // but unequal ones may collide.
        int result = (int) (this.totalMs ^ (this.totalMs >>> 32));

        result = 31 * result + (int) (this.videoMs ^ (this.videoMs >>> 32));
        result = 31 * result + (int) (this.audioMs ^ (this.audioMs >>> 32));
        result = 31 * result + (int) (this.otherMs ^ (this.otherMs >>> 32));
        result = 31 * result + (int) (this.longestMs ^ (this.longestMs >>> 32));
        result = 31 * result + this.serviceType;
        result = 31 * result + this.blocks;
        result = 31 * result + this.videoQueue;
        result = 31 * result + (int) (this.videoShed ^ (this.videoShed >>> 32));

        return result;
    }

    @Override
    public String toString() {
        final int serviceType = this.serviceType;
        final String offender;

        // Any negative id prints as none. Ids 0 to 12, 14 and 15 map to names, and any other
        // non-negative id, such as 13 or 16, prints UNK.
        if (serviceType < 0) {
            offender = "none";
        } else {
            switch (serviceType) {
                case 4:
                    offender = "AUDIO1";
                    break;

                case 6:
                    offender = "AUDIO";
                    break;

                case 8:
                    offender = "BLUETOOTH";
                    break;

                case 3:
                    offender = "INPUT";
                    break;

                case 10:
                    offender = "NAVIGATION_DIRECTIONS";
                    break;

                case 5:
                    offender = "AUDIO2";
                    break;

                case 2:
                    offender = "VIDEO";
                    break;

                case 15:
                    offender = "INPUT_AUX";
                    break;

                case 1:
                    offender = "SENSOR";
                    break;

                case 12:
                    offender = "PHONE_STATUS";
                    break;

                case 11:
                    offender = "NOTIFICATION";
                    break;

                case 7:
                    offender = "MIC";
                    break;

                case 9:
                    offender = "MUSIC_PLAYBACK";
                    break;

                case 0xE:
                    offender = "VIDEO_AUX";
                    break;

                case 0:
                    offender = "CONTROL";
                    break;

                default:
                    offender = "UNK";
                    break;
            }
        }

        // The unread figure is video plus audio plus other as a whole percentage of totalMs,
        // rounded down by long division. For example, 120 + 30 + 50 ms over a 400 ms window gives
        // 200 * 100 / 400 = 50. A total of 0 or less prints 0 instead of dividing by zero.
        return "transport dispatch over " + this.totalMs + "ms: video=" + this.videoMs + "ms, audio=" + this.audioMs + "ms, other=" + this.otherMs + "ms, unread=" + (this.totalMs <= 0L ? 0 : ((int) ((this.videoMs + this.audioMs + this.otherMs) * 100L / this.totalMs))) + "%, blocks=" + this.blocks + ", longest=" + this.longestMs + "ms on " + offender + ", videoQueue=" + this.videoQueue + ", videoShed=" + this.videoShed;
    }
}
