/*
 * Wi-Fi band categories, each carrying a readable label for display.
 */
package unnamed;

public enum  WifiBand4 {
    BAND_24("2.4 GHz"),
    ABOVE_24("5 GHz or higher"),
    UNKNOWN("unknown");

    public final java.lang.String label;

    private WifiBand4(java.lang.String label) {
        this.label = label;
    }
}
