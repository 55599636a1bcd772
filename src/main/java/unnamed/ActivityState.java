/*
 * Whether an activity is destroyed, read through Activity.isDestroyed. Some ROMs lack that method;
 * a caller that meets NoSuchMethodError clears isDestroyedSupported and falls back to the
 * activity's lifecycle from then on.
 */
package unnamed;

import android.app.Activity;

public final class ActivityState {

    public static volatile boolean isDestroyedSupported = true;

    private ActivityState() {
    }

    public static boolean isDestroyed(Activity activity) {
        return activity.isDestroyed();
    }
}
