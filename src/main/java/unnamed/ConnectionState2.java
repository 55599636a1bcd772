/*
 * Immutable value holding a connection's state: the current Session phase plus timestamps, two
 * request flags, a resent flag, a drop count and a reason string. New states come from copyWith,
 * which takes each field either from an existing state or from the arguments according to a
 * bitmask. States compare by value through equals and hashCode. The no-argument constructor builds
 * the starting state, with IdlePhase and a deadlineAt of Long.MAX_VALUE.
 */
package unnamed;

public final class ConnectionState2 {
    public final ProjectionEventSource phase;
    public final long deadlineAt;
    public final boolean modeRequested;
    public final boolean permissionAsked;
    public final long ncmSeenAt;
    public final boolean resent;
    public final int airplayDrops;
    public final long linkLostAt;
    public final String linkLostReason;

    public ConnectionState2(ProjectionEventSource phase, long deadlineAt, boolean modeRequested, boolean permissionAsked, long ncmSeenAt, boolean resent, int airplayDrops, long linkLostAt, String linkLostReason) {
        this.phase = phase;
        this.deadlineAt = deadlineAt;
        this.modeRequested = modeRequested;
        this.permissionAsked = permissionAsked;
        this.ncmSeenAt = ncmSeenAt;
        this.resent = resent;
        this.airplayDrops = airplayDrops;
        this.linkLostAt = linkLostAt;
        this.linkLostReason = linkLostReason;
    }

    // Each set bit in mask keeps the source's value; "resent" becomes true unless kept.
    public static ConnectionState2 copyWith(ConnectionState2 source, ProjectionEventSource newPhase, long newDeadlineAt, boolean newModeRequested, boolean newPermissionAsked, long newNcmSeenAt, int newAirplayDrops, long newLinkLostAt, String newLinkLostReason, int mask) {
        // Mask bits by field: 1 phase, 2 deadlineAt, 4 modeRequested, 8 permissionAsked, 16
        // ncmSeenAt, 32 resent, 64 airplayDrops, 128 linkLostAt, 256 linkLostReason. For example,
        // mask 0x1FE keeps every field except phase, which comes from newPhase.
        ProjectionEventSource phase = (mask & 1) != 0 ? source.phase : newPhase;
        long deadlineAt = (mask & 2) != 0 ? source.deadlineAt : newDeadlineAt;
        boolean modeRequested = (mask & 4) != 0 ? source.modeRequested : newModeRequested;
        boolean permissionAsked = (mask & 8) != 0 ? source.permissionAsked : newPermissionAsked;
        long ncmSeenAt = (mask & 16) != 0 ? source.ncmSeenAt : newNcmSeenAt;
        boolean resent = (mask & 32) != 0 ? source.resent : true;
        int airplayDrops = (mask & 64) != 0 ? source.airplayDrops : newAirplayDrops;
        long linkLostAt = (mask & 128) != 0 ? source.linkLostAt : newLinkLostAt;
        String linkLostReason = (mask & 256) != 0 ? source.linkLostReason : newLinkLostReason;
        if (source == null) {
            throw null;
        }
        // phase and linkLostReason must be non-null after selection; getClass() throws
        // NullPointerException for either.
        phase.getClass();
        linkLostReason.getClass();
        return new ConnectionState2(phase, deadlineAt, modeRequested, permissionAsked, ncmSeenAt, resent, airplayDrops, linkLostAt, linkLostReason);
    }

    public final boolean isActivePhase() {
        // True from the link opening on, up to streaming: the session has started, so a failure
        // ends it without the "not started" note and a second attach finds it live. IdlePhase (the
        // iPhone seen), the permission wait and the recovery after a mode switch are not listed:
        // attaches move them on.
        return this.phase instanceof LinkOpenPhase
                || this.phase instanceof LinkReadyPhase
                || this.phase instanceof LinkConfirmedPhase
                || this.phase instanceof AwaitingStartPhase
                || this.phase instanceof NcmWaitPhase
                || this.phase instanceof AwaitingAirPlayPhase
                || this.phase instanceof AwaitingVideoPhase
                || this.phase instanceof StreamingPhase;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectionState2)) {
            return false;
        }
        ConnectionState2 connectionState2 = (ConnectionState2) obj;
        // Compares all nine fields, using equalsNullSafe for the two object fields.
        return java.util.Objects.equals(this.phase, connectionState2.phase)
                && this.deadlineAt == connectionState2.deadlineAt
                && this.modeRequested == connectionState2.modeRequested
                && this.permissionAsked == connectionState2.permissionAsked
                && this.ncmSeenAt == connectionState2.ncmSeenAt
                && this.resent == connectionState2.resent
                && this.airplayDrops == connectionState2.airplayDrops
                && this.linkLostAt == connectionState2.linkLostAt
                && java.util.Objects.equals(this.linkLostReason, connectionState2.linkLostReason);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31. Longs XOR their two 32-bit
        // halves and booleans add 1231 or 1237, as Boolean.hashCode does, so equal states hash
        // equally.
        int hashCode = this.phase.hashCode() * 31;
        long deadline = this.deadlineAt;
        int partial = (((hashCode + ((int) (deadline ^ (deadline >>> 32)))) * 31 + (this.modeRequested ? 1231 : 1237)) * 31 + (this.permissionAsked ? 1231 : 1237)) * 31;
        long ncmSeen = this.ncmSeenAt;
        int partial2 = (((((partial + ((int) (ncmSeen ^ (ncmSeen >>> 32)))) * 31) + (this.resent ? 1231 : 1237)) * 31) + this.airplayDrops) * 31;
        long linkLost = this.linkLostAt;
        return ((partial2 + ((int) (linkLost ^ (linkLost >>> 32)))) * 31) + this.linkLostReason.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder().append("State(phase=").append(this.phase).append(", deadlineAt=").append(this.deadlineAt).append(", modeRequested=").append(this.modeRequested).append(", permissionAsked=").append(this.permissionAsked).append(", ncmSeenAt=").append(this.ncmSeenAt).append(", resent=").append(this.resent).append(", airplayDrops=").append(this.airplayDrops).append(", linkLostAt=").append(this.linkLostAt).append(", linkLostReason=");
        // appendAndBuild receives the reason and the closing ')'.
        return KeyLogUtils.appendStringChar(builder, this.linkLostReason, ')');
    }

    public ConnectionState2() {
        // Starting state: IdlePhase, deadlineAt of Long.MAX_VALUE, both flags false, no drops, an
        // empty reason, and the same fixed value for ncmSeenAt and linkLostAt.
        this(IdlePhase.INSTANCE, Long.MAX_VALUE, false, false, -4611686018427387904L, false, 0, -4611686018427387904L, "");
    }
}
