/*
 * Remembers which projection screen is in the foreground: the CarPlay screen marks itself on
 * resume and clears the mark on pause, so the app can tell whether a projection is showing and
 * bring back the screen that showed last.
 */
package unnamed;

import android.app.Activity;
import java.lang.ref.WeakReference;

public final class ForegroundTracker {
    /** True between a screen's onResume and its onPause. */
    public volatile boolean foreground;
    /** The screen that was marked last; kept weakly so a destroyed activity is not held. */
    public WeakReference<Activity> lastActivity;

    public final void markForeground(Activity activity) {
        lastActivity = new WeakReference<>(activity);
        Log4.info("Foreground: " + activity.getClass().getSimpleName());
    }

    public final void markBackground() {
        Activity last = lastActivity != null ? lastActivity.get() : null;
        if (last != null && last.isFinishing()) {
            lastActivity = null;
        }
    }

}
