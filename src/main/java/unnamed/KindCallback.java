/*
 * A transport event that carries only its kind: 16 when the handoff connection's physical link is
 * registered with the ProjectionSessionManager (it is logged for the session).
 */
package unnamed;

public final class KindCallback implements TransportEvent {
    public final int kind;

    public KindCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void applyTo(NativeChannelSession session, HandoffConnection connection) {
        if (kind == 16) {
            AppLog.i("NativeAA: [HCT] handoff transport registered; waiting for the phone");
        }
    }

    @Override
    public String toString() {
        return "TransportEvent(kind=" + kind + ")";
    }
}
