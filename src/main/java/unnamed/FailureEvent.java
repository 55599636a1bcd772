/*
 * A failed attempt: the reason, whether the phone had sent nothing yet, and whether it failed while
 * the phone was joining the network. The join handshake returns it and the session state machines
 * take it as the failure of a session.
 */
package unnamed;

public final class FailureEvent extends BaseModule {
    public final String reason;
    public final boolean noMessages;
    public final boolean duringJoin;

    public FailureEvent(String reason, boolean noMessages, boolean duringJoin) {
        this.reason = reason;
        this.noMessages = noMessages;
        this.duringJoin = duringJoin;
    }

    @Override
    public String toString() {
        return "FailureEvent(reason=" + reason + ", noMessages=" + noMessages + ", duringJoin=" + duringJoin + ')';
    }
}
