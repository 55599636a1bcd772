/*
 * The delayed work of one phone connection on a handler: pending tasks by key, the canceller that
 * takes them back and the poster that posts them. Once shut down (AapReader.reset) the pending
 * tasks are cancelled and only the connection's final clean-up is posted.
 */
package unnamed;

import android.os.Handler;
import java.util.LinkedHashMap;

public final class DelayedTaskQueue {
    public final Object lock = new Object();
    public boolean shutdown;
    public final LinkedHashMap<Object, ScheduledTask> pending = new LinkedHashMap<>();
    public final CallbackRemover canceller;
    public final DelayedPoster poster;

    public DelayedTaskQueue(Handler handler) {
        this.canceller = new CallbackRemover(handler);
        this.poster = new DelayedPoster(handler);
    }
}
