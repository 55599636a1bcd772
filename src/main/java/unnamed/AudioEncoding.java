/*
 * How a CarPlay audio stream's payload is encoded. LPCM samples arrive big-endian and are swapped
 * to the decoder's byte order; AAC passes through as it is.
 */
package unnamed;

public enum AudioEncoding {
    LPCM,
    AAC
}
