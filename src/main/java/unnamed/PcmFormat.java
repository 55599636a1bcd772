/*
 * Sample rate, channel count and encoding of decoded PCM.
 */
package unnamed;

public final class PcmFormat {
    public final int sampleRate;
    public final int channelCount;
    public final int encoding;

    public PcmFormat(int sampleRate, int channelCount, int encoding) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
    }
}
