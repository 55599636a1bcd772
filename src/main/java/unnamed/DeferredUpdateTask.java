/*
 * Deferred step that closes the task held by the session's executor. Kind 0 closes normally and
 * every other kind aborts; it returns the unit instance.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredUpdateTask implements Function0 {

    public final Iap2Session host;

    public final int kind;

    public DeferredUpdateTask(Iap2Session host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                // The cast throws ClassCastException if the executor's task is not a ClosableTask.
                ClosableTask task = (ClosableTask) host.executor.target;
                task.close(CloseReason.NONE);
                break;
            }
            default: {
                ClosableTask task = (ClosableTask) host.executor.target;
                task.close(CloseReason.OTHER);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
