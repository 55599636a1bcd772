/*
 * Immutable value type describing PCM input, with frame-size and validity checks plus
 * field-by-field equality.
 */
package unnamed;

/**
 * A PCM input format: sample rate, channel count and encoding.
 */
public final class AudioInputFormat {
    public final int sampleRate;
    public final int channels;
    public final int encoding;

    public AudioInputFormat(int sampleRate, int channels, int encoding) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.encoding = encoding;
    }

    /** Size in bytes of one PCM frame (one sample per channel). */
    public final int getBytesPerFrame() {
        // Encoding 4 uses 4 bytes per sample and every other encoding uses 2. For example, 2
        // channels give 4 bytes per frame with encoding 2 and 8 with encoding 4.
        int bytesPerSample = this.encoding != 4 ? 2 : 4;
        return this.channels * bytesPerSample;
    }

    public final boolean isValid() {
        // Accepts rates from 8000 to 192000 inclusive, 1 or 2 channels, and encoding 2 or 4 only.
        return 8000 <= this.sampleRate && this.sampleRate < 192001 && 1 <= this.channels && this.channels < 3 && (this.encoding == 2 || this.encoding == 4);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AudioInputFormat)) {
            return false;
        }
        AudioInputFormat audioInputFormat = (AudioInputFormat) other;
        if (this.sampleRate != audioInputFormat.sampleRate) {
            return false;
        }
        if (this.channels != audioInputFormat.channels) {
            return false;
        }
        return this.encoding == audioInputFormat.encoding;
    }

    @Override
    public final int hashCode() {
        // Example: 48000 Hz, 2 channels and encoding 2 hash to ((48000*31+2)*31)+2 = 46128064.
        return (((this.sampleRate * 31) + this.channels) * 31) + this.encoding;
    }

    @Override
    public final String toString() {
        // Prints as, for example, PcmInputFormat(sampleRate=48000, channels=2, encoding=2).
        return KeyLogUtils.appendIntChar(new StringBuilder("PcmInputFormat(sampleRate=").append(this.sampleRate).append(", channels=").append(this.channels)
                .append(", encoding="), this.encoding, ')');
    }
}
