/*
 * Wraps a job in TaskRunnable2 and submits it to the microphone recorder's (DisplayState's) shared
 * executor, rejecting a null job first.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class BackgroundJobs {
    /** Set while a monitor runs in the background; then phone video state 3 does not switch the projection on (DispatchLambda kind 1). */
    public static volatile boolean isMonitorActive;

    public static void runOn(Function0 job) {
        job.getClass();
        DisplayState.executor.execute(new TaskRunnable2(2, job));
    }
}
