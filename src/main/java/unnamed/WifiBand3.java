/*
 * Distinguishes the 2.4 GHz band from bands of 5 GHz and higher.
 */
package unnamed;

/**
 * Wi-Fi frequency band.
 */
public enum WifiBand3 {
    GHZ_2_4,
    GHZ_5_UP
}
