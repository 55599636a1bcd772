/*
 * The call-raise loop's state, replaced by copies on each tick: when the loop started, whether a
 * call was seen, how many raises were made during the call and when the last one was, when the call
 * ended (0 while none ended) and whether the projection was raised after it.
 */
package unnamed;

public final class RaiseState {
    public final long startedAt;
    public final boolean callSeen;
    public final int attempts;
    public final long lastRaiseAt;
    public final long callEndedAt;
    public final boolean raisedAfterCall;

    public RaiseState(long startedAt, boolean callSeen, int attempts, long lastRaiseAt, long callEndedAt, boolean raisedAfterCall) {
        this.startedAt = startedAt;
        this.callSeen = callSeen;
        this.attempts = attempts;
        this.lastRaiseAt = lastRaiseAt;
        this.callEndedAt = callEndedAt;
        this.raisedAfterCall = raisedAfterCall;
    }

    /**
     * A copy with the given values; each set bit of keep leaves one field as it was, in field order
     * (1 startedAt, 2 callSeen, 4 attempts, 8 lastRaiseAt, 16 callEndedAt, 32 raisedAfterCall). A
     * copy that does not keep callSeen marks the call as seen.
     */
    public static RaiseState copy(RaiseState state, int attempts, long lastRaiseAt, long callEndedAt, boolean raisedAfterCall, int keep) {
        return new RaiseState(state.startedAt,
                (keep & 2) != 0 ? state.callSeen : true,
                (keep & 4) != 0 ? state.attempts : attempts,
                (keep & 8) != 0 ? state.lastRaiseAt : lastRaiseAt,
                (keep & 16) != 0 ? state.callEndedAt : callEndedAt,
                (keep & 32) != 0 ? state.raisedAfterCall : raisedAfterCall);
    }
}
