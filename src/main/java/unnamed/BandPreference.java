/*
 * Three Wi-Fi band choices: automatic, forced 5 GHz or forced 2.4 GHz.
 */
package unnamed;

public enum BandPreference {
    AUTO,
    FORCE_5GHZ,
    FORCE_2_4GHZ;

    public static final CompatUtils companion = new CompatUtils(17);
}
