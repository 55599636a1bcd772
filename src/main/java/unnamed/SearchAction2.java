/*
 * The event that hands a manufacturer handoff's outcome to the projection session manager's
 * transport task (kind 18): the request's outcome and the handle to answer it with, which reports
 * whether the handoff is still the current one.
 */
package unnamed;

public final class SearchAction2 implements TransportEvent {
    public final int kind;
    public final ConditionSupplier callback;
    public final RequestOutcome outcome;

    public SearchAction2(int kind, ConditionSupplier callback, RequestOutcome outcome) {
        this.kind = kind;
        this.callback = callback;
        this.outcome = outcome;
    }

    /** The session hears of a wake the phone took while the handoff that asked for it is still current. */
    @Override
    public void applyTo(NativeChannelSession session, HandoffConnection connection) {
        boolean current = ((Boolean) callback.invoke()).booleanValue();
        AppLog.i("NativeAA: [HCT] selected-phone wake " + outcome + (current ? "" : " (no longer current)"));
        if (current && outcome == RequestOutcome.REQUESTED) {
            session.notifyWake(true);
        }
    }
}
