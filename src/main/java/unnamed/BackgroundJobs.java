/*
 * Wraps a job in TaskRunnable2 and submits it to MicRecorder's shared executor, rejecting a null
 * job first.
 */
package unnamed;

public final class BackgroundJobs {
    public static void runOn(DisconnectAction job) {
        job.getClass();
        MicRecorder.executor.execute(new TaskRunnable2(2, job));
    }
}
