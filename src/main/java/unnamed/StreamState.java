/*
 * New values are made by building fresh instances, mostly through copy, which takes each field
 * from either the source or an argument according to a mask bit. equals, hashCode and toString
 * cover all six fields, so states holding the same values compare equal and hash alike.
 */
package unnamed;

/**
 * Immutable state: the current phase, heartbeat/open/echo/keyframe times and surface readiness.
 */
public final class StreamState {

    public final StreamPhase phase;

    public final long nextHeartbeatAt;

    public final long nextOpenAt;

    public final long echoedAt;

    public final boolean surfaceReady;

    public final long lastKeyframeAt;

    /**
     * The default starts in StartingPhase with both scheduled times at 0, surface not ready, and echoedAt
     * and lastKeyframeAt at the same large negative value.
     */
    public StreamState() {
        this(
                StartingPhase.INSTANCE,
                0L,
                0L,
                -0x4000000000000000L,
                false,
                -0x4000000000000000L
        );
    }

    public StreamState(
            StreamPhase phase,
            long nextHeartbeatAt,
            long nextOpenAt,
            long echoedAt,
            boolean surfaceReady,
            long lastKeyframeAt
    ) {
        this.phase = phase;
        this.nextHeartbeatAt = nextHeartbeatAt;
        this.nextOpenAt = nextOpenAt;
        this.echoedAt = echoedAt;
        this.surfaceReady = surfaceReady;
        this.lastKeyframeAt = lastKeyframeAt;
    }

    // Each set bit in mask keeps the source's value for that field; a cleared surface bit sets surfaceReady
    public static StreamState copy(StreamState source,
                                   StreamPhase phase,
                                   long nextHeartbeatAt,
                                   long nextOpenAt,
                                   long echoedAt,
                                   long lastKeyframeAt,
                                   int mask) {
        // For example, mask 0x3E keeps every source field except phase, which comes from the
        // argument. Mask 0 takes phase and all times from the arguments and forces surfaceReady to
        // true. No argument can set surfaceReady to false; it is false only when the source's
        // false is kept.
        StreamPhase newPhase = (mask & 1) != 0 ? source.phase : phase;
        long newHeartbeatAt = (mask & 2) != 0 ? source.nextHeartbeatAt : nextHeartbeatAt;
        long newOpenAt = (mask & 4) != 0 ? source.nextOpenAt : nextOpenAt;
        long newEchoedAt = (mask & 8) != 0 ? source.echoedAt : echoedAt;
        boolean newSurfaceReady = (mask & 0x10) != 0 ? source.surfaceReady : true;
        long newLastKeyframeAt = (mask & 0x20) != 0 ? source.lastKeyframeAt : lastKeyframeAt;
        // getClass on the chosen phase throws NullPointerException when it is null, so copy never
        // builds a state with a null phase.
        newPhase.getClass();
        return new StreamState(newPhase, newHeartbeatAt, newOpenAt, newEchoedAt, newSurfaceReady, newLastKeyframeAt);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;

        if (!(other instanceof StreamState)) return false;

        StreamState that = (StreamState) other;
        // Phase is compared through equalsNullSafe, while times and the flag use ==, so states
        // differing only in surfaceReady are unequal.
        if (!java.util.Objects.equals(this.phase, that.phase)) return false;
        if (this.nextHeartbeatAt != that.nextHeartbeatAt) return false;
        if (this.nextOpenAt != that.nextOpenAt) return false;
        if (this.echoedAt != that.echoedAt) return false;
        if (this.surfaceReady != that.surfaceReady) return false;
        return this.lastKeyframeAt == that.lastKeyframeAt;
    }

    @Override
    public int hashCode() {
        // Each long field is folded as its high 32 bits XOR its low 32 bits, and the flag adds
        // 1231 or 1237, matching Long.hashCode and Boolean.hashCode. phase.hashCode is called
        // directly here.
        int hash = this.phase.hashCode();
        hash = hash * 31 + (int) (this.nextHeartbeatAt ^ (this.nextHeartbeatAt >>> 32));
        hash = hash * 31 + (int) (this.nextOpenAt ^ (this.nextOpenAt >>> 32));
        hash = hash * 31 + (int) (this.echoedAt ^ (this.echoedAt >>> 32));
        hash = hash * 31 + (this.surfaceReady ? 1231 : 1237);
        hash = hash * 31 + (int) (this.lastKeyframeAt ^ (this.lastKeyframeAt >>> 32));
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("State(phase=");
        builder.append(this.phase);
        builder.append(", nextHeartbeatAt=");
        builder.append(this.nextHeartbeatAt);
        builder.append(", nextOpenAt=");
        builder.append(this.nextOpenAt);
        builder.append(", echoedAt=");
        builder.append(this.echoedAt);
        builder.append(", surfaceReady=");
        builder.append(this.surfaceReady);
        builder.append(", lastKeyframeAt=");
        builder.append(this.lastKeyframeAt);
        builder.append(')');

        return builder.toString();
    }
}
