/*
 * Counts started activities and forwards resumes to ProcessLifecycle, sharing its counters with
 * ProcessLifecycleCallbacks.
 */
package unnamed;

import android.app.Activity;

public final class PostStartCallbacks extends ActivityCallbacksBase {
    final ProcessLifecycle processLifecycle;

    public PostStartCallbacks(ProcessLifecycle processLifecycle2) {
        this.processLifecycle = processLifecycle2;
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        ProcessLifecycle processLifecycle2 = this.processLifecycle;
        int i = processLifecycle2.startedCounter + 1;
        processLifecycle2.startedCounter = i;
        // Only the first started activity, and only while firstStart is set, sends ON_START.
        // Clearing the flag stops repeats until ON_STOP sets it again.
        if (i == 1 && processLifecycle2.firstStart) {
            processLifecycle2.registry.handleEvent(LifecycleEvent.ON_START);
            processLifecycle2.firstStart = false;
        }
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        // Resume bookkeeping is left entirely to ProcessLifecycle.
        this.processLifecycle.activityResumed();
    }
}
