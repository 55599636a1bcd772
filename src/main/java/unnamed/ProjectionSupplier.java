/*
 * Supplies one of several values from the projection activity, chosen by the fixed caseIndex when
 * invoke() is called. Cases 0 to 3 build AppSettings, read the projection option, refresh the
 * session controller or return the renderer's frame stats. Cases 4 and 5 return the transport's
 * primary or secondary channel stats, and case 6 returns the ServiceContainer's service. Case 7
 * builds a PerformanceMonitor fed by three more suppliers on the same activity. Every other index
 * posts a task to the UI thread.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.AapProjectionActivity;

import java.lang.ref.WeakReference;

public final class ProjectionSupplier implements Function0 {
    /**
     * Picks the branch invoke() runs; only 0 through 7 have their own case, and any other value
     * runs the default branch.
     */
    public final int caseIndex;
    public final AapProjectionActivity activity;

    public ProjectionSupplier(AapProjectionActivity activity, int tag) {
        this.caseIndex = tag;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int caseId = caseIndex;
        ProjectionResult result = null;
        switch (caseId) {
            case 0:
                AapProjectionActivity activity = this.activity;
                WeakReference weakReference = AapProjectionActivity.instanceRef;
                return new AppSettings(activity);
            case 1:
                AapProjectionActivity activity2 = this.activity;
                WeakReference weakReference2 = AapProjectionActivity.instanceRef;
                return activity2.getSettings().getProjectionOption();
            case 2:
                AapProjectionActivity activity3 = this.activity;
                WeakReference weakReference3 = AapProjectionActivity.instanceRef;
                // Runs for its effect only, so it returns the shared UnitObject rather than a
                // value.
                activity3.getSession().controller.refresh();
                return Unit.INSTANCE;
            case 3:
                AapProjectionActivity activity4 = this.activity;
                WeakReference weakReference4 = AapProjectionActivity.instanceRef;
                return activity4.getRenderer().frameStats;
            case 4:
                AapProjectionActivity activity5 = this.activity;
                WeakReference weakReference5 = AapProjectionActivity.instanceRef;
                AapTransport aapTransport = activity5.getSession().transport;
                // The session may have no transport, in which case this case returns null instead
                // of stats; case 5 does the same.
                if (aapTransport != null) {
                    result = aapTransport.channelStats.primaryStats;
                }
                return result;
            case 5:
                AapProjectionActivity activity6 = this.activity;
                WeakReference weakReference6 = AapProjectionActivity.instanceRef;
                AapTransport aapTransport2 = activity6.getSession().transport;
                if (aapTransport2 != null) {
                    result = aapTransport2.channelStats.secondaryStats;
                }
                return result;
            case 6:
                AapProjectionActivity activity7 = this.activity;
                WeakReference weakReference7 = AapProjectionActivity.instanceRef;
                App.Companion appCore = App.Companion;
                return ServiceContainer.of(activity7).service;
            case 7:
                AapProjectionActivity activity8 = this.activity;
                WeakReference weakReference8 = AapProjectionActivity.instanceRef;
                // The monitor gets suppliers for cases 3, 4 and 5 on the same activity, so it
                // reaches frame stats and both channel stats through invoke() instead of being
                // handed values now.
                return new PerformanceMonitor(activity8.getSettings(), new ProjectionSupplier(activity8, 3), new ProjectionSupplier(activity8, 4), new ProjectionSupplier(activity8, 5));
            default:
                AapProjectionActivity activity9 = this.activity;
                // Posts ProjectionActionTask with index 19 to the UI thread and returns at once
                // without waiting for it to run.
                activity9.runOnUiThread(new ProjectionActionTask(activity9, 19));
                return Unit.INSTANCE;
        }
    }
}
