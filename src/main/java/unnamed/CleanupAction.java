/*
 * Ends a microphone session. If a message was given, it is removed from the session queue; then
 * the stop callback is invoked and the key's state is set to false.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CleanupAction implements Function0 {
    public final int mode;
    public final AapMessage2 resource;
    public final MicrophoneController session;
    public final StateKey key;

    public CleanupAction(AapMessage2 resource, MicrophoneController session, StateKey key, int mode) {
        this.mode = mode;
        this.resource = resource;
        this.session = session;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        Unit result = Unit.INSTANCE;
        // Both branches run identical steps, so every mode value gives the same result.
        switch (mode) {
            case 0:
                // A null resource skips only the queue removal; the stop callback and the state
                // update still happen.
                if (resource != null) {
                    session.messageQueue.remove(resource);
                }
                session.stopCallback.invoke();
                session.stateSetter.invoke(key.id, Boolean.FALSE);
                return result;
            default:
                if (resource != null) {
                    session.messageQueue.remove(resource);
                }
                session.stopCallback.invoke();
                session.stateSetter.invoke(key.id, Boolean.FALSE);
                return result;
        }
    }
}
