/*
 * Immutable pair of a live flag and a mac string, compared, hashed and printed by both fields.
 */
package unnamed;

public final class LiveStatus {
    public final boolean live;

    public final String mac;

    /**
     * Parameters come as mac then live, the reverse of the field order.
     */
    public LiveStatus(String mac, boolean live) {
        this.live = live;
        this.mac = mac;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LiveStatus)) return false;
        LiveStatus liveStatus = (LiveStatus) (o);
        if (live != liveStatus.live) return false;
        if (!java.util.Objects.equals(this.mac, liveStatus.mac)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // mac may be null; it then hashes as 0 and equals another null mac.
        int hash = Boolean.hashCode(live);
        String hash2 = this.mac;
        return hash * 31 + (hash2 == null ? 0 : hash2.hashCode());
    }

    @Override
    public final String toString() {
        return KeyLogUtils.appendStringChar(new StringBuilder("Live(live=").append(live).append(", mac="), mac, ')');
    }
}
