/*
 * Immutable value pairing a frequency in MHz with a ChannelFallback note, with value-based
 * equality.
 */
package unnamed;

public final class ConnectionNetworkDetail {
    public final int frequencyMhz;
    public final ChannelFallback note;

    public ConnectionNetworkDetail(int frequencyMhz, ChannelFallback channelFallback) {
        this.frequencyMhz = frequencyMhz;
        this.note = channelFallback;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof ConnectionNetworkDetail)) {
                return false;
            }
            ConnectionNetworkDetail connectionNetworkDetail = (ConnectionNetworkDetail) obj;
            // The note is compared by reference, so two details are equal only when they share the
            // same note instance.
            return this.frequencyMhz == connectionNetworkDetail.frequencyMhz && this.note == connectionNetworkDetail.note;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as note hash plus 31 times the frequency hash, so equal details hash
        // equally.
        return this.note.hashCode() + (Integer.hashCode(this.frequencyMhz) * 31);
    }

    @Override
    public final String toString() {
        return "ConnectionNetworkDetail(frequencyMhz=" + this.frequencyMhz + ", note=" + this.note + ")";
    }
}
