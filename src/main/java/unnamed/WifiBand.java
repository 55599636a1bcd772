/*
 * A Wi-Fi band: the user's band preference (AUTO, FORCE_2_4GHZ, FORCE_5GHZ), a band that was
 * requested (GHZ_2_4), or a subclass such as UnavailableChannel that says why none is known.
 */
package unnamed;

public class WifiBand {
    public static final WifiBand AUTO = new WifiBand("AUTO");
    public static final WifiBand FORCE_2_4GHZ = new WifiBand("FORCE_2_4GHZ");
    public static final WifiBand FORCE_5GHZ = new WifiBand("FORCE_5GHZ");
    public static final WifiBand GHZ_2_4 = new WifiBand("GHZ_2_4");

    private final String name;

    public WifiBand() {
        this.name = getClass().getSimpleName();
    }

    private WifiBand(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
