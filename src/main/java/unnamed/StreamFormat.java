/*
 * The format of a CarPlay audio stream as the session announces it: sample rate, channel count and
 * whether the payload is AAC. Two formats with the same values are equal, so the per-channel
 * FormatCache can tell a change from a repeat.
 */
package unnamed;

public final class StreamFormat {
    public final int sampleRate;
    public final int channels;
    public final boolean aac;

    public StreamFormat(int sampleRate, int channels, boolean aac) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.aac = aac;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof StreamFormat)) {
            return false;
        }
        StreamFormat format = (StreamFormat) other;
        return sampleRate == format.sampleRate && channels == format.channels && aac == format.aac;
    }

    @Override
    public int hashCode() {
        return (sampleRate * 31 + channels) * 2 + (aac ? 1 : 0);
    }
}
