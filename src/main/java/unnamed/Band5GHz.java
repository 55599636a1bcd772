/*
 * A WifiBand whose channel is known, by its centre frequency in MHz (selectBand wraps any accepted
 * frequency in it, 2.4 GHz ones too).
 */
package unnamed;

public final class Band5GHz extends WifiBand {
    public final int channelMhz;

    public Band5GHz(int channelMhz) {
        this.channelMhz = channelMhz;
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof Band5GHz && ((Band5GHz) obj).channelMhz == channelMhz);
    }

    @Override
    public final int hashCode() {
        return channelMhz;
    }

    @Override
    public final String toString() {
        return "Band5GHz(channelMhz=" + channelMhz + ")";
    }
}
