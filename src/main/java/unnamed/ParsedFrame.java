/*
 * A validated AAC-LC AudioSpecificConfig (the codec-specific data of a compressed audio channel),
 * and the table of sampling frequencies its 4-bit index selects.
 */
package unnamed;

public final class ParsedFrame {
    public static final Integer[] SAMPLE_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
    };

    public final byte[] buffer;

    public ParsedFrame(byte[] buffer) {
        this.buffer = buffer;
    }
}
