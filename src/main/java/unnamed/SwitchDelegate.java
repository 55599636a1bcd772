/*
 * The session guard of a NearbyClient: connect and discovery requests submitted to it run one at a
 * time, in order, on its own worker thread, and content holds the current connection session.
 * Callers that read or replace content lock the guard itself. The worker runs at the priority and
 * daemon flag given at construction; a request that throws is logged and the next one runs.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SwitchDelegate {
    public final ExecutorService worker;
    /** The current connection session (a Job), or null when none is held. */
    public Object content;

    public SwitchDelegate(int priority, boolean daemon) {
        this.worker = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "NearbySession");
            thread.setPriority(priority);
            thread.setDaemon(daemon);
            return thread;
        });
    }

    public void submit(Function0 request) {
        worker.execute(() -> {
            try {
                request.invoke();
            } catch (Exception e) {
                AppLog.error("NearbyManager: request failed", e);
            }
        });
    }
}
