/*
 * Immutable triple of flags with value equality, hashing and a readable form.
 */
package unnamed;

public final class TrackPlan {
    public final boolean activate;
    public final boolean deactivate;
    public final boolean silentTrack;

    /**
     * Parameter order is activate, silentTrack, deactivate, which differs from the field order.
     */
    public TrackPlan(boolean activate, boolean silentTrack, boolean deactivate) {
        this.activate = activate;
        this.silentTrack = silentTrack;
        this.deactivate = deactivate;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TrackPlan plan)) {
            return false;
        }
        if (this.activate != plan.activate) {
            return false;
        }
        if (this.silentTrack != plan.silentTrack) {
            return false;
        }
        // Equality compares all three flags, so it stays consistent with hashCode.
        return this.deactivate == plan.deactivate;
    }

    @Override
    public final int hashCode() {
        // Combines the flags in constructor order with Boolean's 1231/1237 hash values; all true
        // gives (1231 × 31 + 1231) × 31 + 1231 = 1222383.
        return (31 * ((this.activate ? 1231 : 1237) * 31 + (this.silentTrack ? 1231 : 1237)))
               + (this.deactivate ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Plan(activate=");
        sb.append(this.activate);
        sb.append(", silentTrack=");
        sb.append(this.silentTrack);
        sb.append(", deactivate=");
        return sb.append(this.deactivate).append(')').toString();
    }

}
