/*
 * Declares a job that can be cancelled, read after it completes, or awaited through a continuation
 * or callback.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import java.util.concurrent.CancellationException;

public interface DeferredJob extends JobBase {
    public static final ChannelDefaults DEFAULT = ChannelDefaults.instance;

    void cancelJob(CancellationException cause);

    Object getCompletedValue();

    Object awaitResult(Continuation continuation);

    Object awaitOrSuspend(SuspendCallback continuation);
}
