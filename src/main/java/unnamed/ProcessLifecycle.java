/*
 * Keeps one process-wide count of resumed activities and forwards the first resume to its registry
 * as an ON_RESUME event.
 */
package unnamed;

import android.os.Handler;

public final class ProcessLifecycle implements eb1 {
    public static final ProcessLifecycle instance = new ProcessLifecycle();
    public Handler handler;
    public boolean firstResume = true;
    public boolean firstStart = true;
    public final fb1 registry = new fb1(this);
    public int startedCounter = 0;
    public int resumedCounter = 0;
    public final DismissRunnable resumeDelayedRunnable = new DismissRunnable(this, 14);
    public final MultiRoleAdapter initializationRunnable = new MultiRoleAdapter(this, 4);

    /**
     * Only the step from 0 to 1 acts. The first one dispatches ON_RESUME and clears firstResume;
     * later ones only cancel a pending resumeDelayedRunnable. handler must therefore be set by
     * then, or getClass() throws NullPointerException.
     */
    public final void activityResumed() {
        int count = this.resumedCounter + 1;
        this.resumedCounter = count;
        if (count == 1) {
            if (!this.firstResume) {
                Handler handler = this.handler;
                handler.getClass();
                handler.removeCallbacks(this.resumeDelayedRunnable);
                return;
            }
            this.registry.e(LifecycleEvent.ON_RESUME);
            this.firstResume = false;
        }
    }

    @Override
    public final wa1 getLifecycle() {
        return this.registry;
    }
}
