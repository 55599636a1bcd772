/*
 * Audio codecs, each flagged as compressed (both AAC forms) or raw (PCM).
 */
package unnamed;

public enum AudioCodec {
    PCM(false), AAC_LC(true), AAC_LC_ADTS(true);

    public final boolean compressed;

    private AudioCodec(final boolean compressed) {
        this.compressed = compressed;
    }
}
