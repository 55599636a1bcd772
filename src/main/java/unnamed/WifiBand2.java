/*
 * Enumerates two Wi-Fi frequency bands, with the 5 GHz band at ordinal zero.
 */
package unnamed;

public enum WifiBand2 {
    BAND_5GHZ, BAND_2GHZ
}
