/*
 * Audio codec choices LPCM, AAC_LC and OPUS, in this ordinal order.
 */
package unnamed;

public enum AudioCodec2 {
    LPCM,
    AAC_LC,
    OPUS
}
