/*
 * Calls ActivityLifecycleInjector.inject on each activity as soon as it is created, for as long as
 * this callback object is registered for activity lifecycle events.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityCreationHandler extends ActivityCallbacksBase {
    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        final int reportState = LifecycleReportFragment.state;
        ActivityLifecycleInjector.inject(activity);
    }
}
