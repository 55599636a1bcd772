/*
 * Immutable triple of total, video and audio rates as doubles, with value equality and a readable
 * toString.
 */
package unnamed;

public final class LinkRate {

    public final double totalMbps;

    public final double videoMbps;

    public final double audioMbps;

    public LinkRate(double totalMbps, double videoMbps, double audioMbps) {
        super();
        this.totalMbps = totalMbps;
        this.videoMbps = videoMbps;
        this.audioMbps = audioMbps;
    }

    @Override
    public final String toString() {
        return "LinkRate(totalMbps=" + this.totalMbps + ", videoMbps=" + this.videoMbps + ", audioMbps=" + this.audioMbps + ")";
    }

    @Override
    public final int hashCode() {
        // Each field is hashed like Double.hashCode (its bits XOR their upper half) and the three
        // hashes are folded with 31.
        long bits = Double.doubleToLongBits(this.totalMbps);
        int hash = (int)(bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(this.videoMbps);
        int result = hash * 31 + (int)(bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(this.audioMbps);
        result = result * 31 + (int)(bits ^ bits >>> 32);
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LinkRate)) {
            return false;
        } else {
            LinkRate that = (LinkRate)other;
            // Double.compare matches the bit-based hash: NaN equals NaN and 0.0 differs from -0.0,
            // so equal objects always hash alike.
            if (Double.compare(this.totalMbps, that.totalMbps) != 0) {
                return false;
            } else if (Double.compare(this.videoMbps, that.videoMbps) != 0) {
                return false;
            } else {
                return Double.compare(this.audioMbps, that.audioMbps) == 0;
            }
        }
    }

}
