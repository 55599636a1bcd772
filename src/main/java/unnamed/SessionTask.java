/*
 * A follow-up task that an Iap2Session queues while it answers the phone and runs outside its
 * lock: kind 0 tells the wired CarPlay session that iAP2 identification was accepted
 * (LINK_CONFIRMED), kind 1 that the accessory's start messages are sent and the phone's start
 * request is now expected (START_EXPECTED).
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SessionTask implements Function0 {
    public final Iap2Session session;
    public final int kind;

    public SessionTask(Iap2Session session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        ClosableTask owner = (ClosableTask) session.executor.target;
        owner.post(kind == 0 ? CarPlayEvent.LINK_CONFIRMED : CarPlayEvent.START_EXPECTED);
        return Unit.INSTANCE;
    }
}
