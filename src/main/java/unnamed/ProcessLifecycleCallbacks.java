/*
 * Activity callbacks that keep ProcessLifecycle's shared resumed and started counters and its
 * flags up to date. When the last activity stops, ON_STOP is sent to the registry, and when the
 * last one pauses, a delayed task is scheduled. Counting starts are handled by PostStartCallbacks,
 * which is registered on each activity before it is created.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

public final class ProcessLifecycleCallbacks extends ActivityCallbacksBase {
    final ProcessLifecycle processLifecycle;

    public ProcessLifecycleCallbacks(ProcessLifecycle processLifecycle2) {
        this.processLifecycle = processLifecycle2;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        int i = Build.VERSION.SDK_INT;
        // Below API 29, the initialization runnable is attached to the report fragment that this
        // tag looks up.
        if (i < 29) {
            Fragment findFragmentByTag = activity.getFragmentManager().findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag");
            ((w62) findFragmentByTag).b = this.processLifecycle.initializationRunnable;
        }
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle bundle) {
        // Each new activity gets its own post-start and post-resume hooks.
        ActivityCallbackRegistrar.register(activity, new PostStartCallbacks(this.processLifecycle));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ProcessLifecycle processLifecycle2 = this.processLifecycle;
        int i = processLifecycle2.resumedCounter - 1;
        processLifecycle2.resumedCounter = i;
        if (i == 0) {
            Handler handler = processLifecycle2.handler;
            // When the last resumed activity pauses, resumeDelayedRunnable runs only after 700 ms,
            // not at once.
            handler.postDelayed(processLifecycle2.resumeDelayedRunnable, 700);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ProcessLifecycle processLifecycle2 = this.processLifecycle;
        int i = processLifecycle2.startedCounter - 1;
        processLifecycle2.startedCounter = i;
        // ON_STOP is sent only when the started count reaches zero and firstResume is set. Setting
        // firstStart lets the next start send ON_START again.
        if (i == 0 && processLifecycle2.firstResume) {
            processLifecycle2.registry.handleEvent(LifecycleEvent.ON_STOP);
            processLifecycle2.firstStart = true;
        }
    }
}
