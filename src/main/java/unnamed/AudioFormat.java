/*
 * PCM format of one CarPlay box audio stream: sample rate, channel count and whether the samples
 * are big-endian (the box sends little-endian 16-bit PCM).
 */
package unnamed;

public final class AudioFormat {
    public final int sampleRate;
    public final int channelCount;
    public final boolean bigEndian;

    public AudioFormat(int sampleRate, int channelCount, boolean bigEndian) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bigEndian = bigEndian;
    }
}
