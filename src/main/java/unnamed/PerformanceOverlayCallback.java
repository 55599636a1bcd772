/*
 * Adapts one of three handlers of the performance overlay settings fragment to a one-argument
 * Callback, picked by kind. Kind 0 passes a Boolean toggle, kind 1 a single OverlayMetric, and any
 * other value a List of metrics. invoke() returns whatever the chosen handler returns.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.PerformanceOverlaySettingsFragment;

import java.util.List;

public final class PerformanceOverlayCallback implements Function1 {
    public final int kind;
    public final PerformanceOverlaySettingsFragment fragment;

    public PerformanceOverlayCallback(PerformanceOverlaySettingsFragment performanceOverlaySettingsFragment, int n) {
        this.kind = n;
        this.fragment = performanceOverlaySettingsFragment;
    }

    @Override
    public final Object invoke(Object object) {
        Object object2 = this.fragment;
        switch (this.kind) {
            // Placed first but matches every kind except 0 and 1; an argument of the wrong type
            // for the kind fails the cast.
            default: {
                object2 = PerformanceOverlaySettingsFragment.onMetricsChanged((PerformanceOverlaySettingsFragment)object2, (List)object);
                break;
            }
            case 1: {
                object2 = PerformanceOverlaySettingsFragment.onMetricChanged((PerformanceOverlaySettingsFragment)object2, (OverlayMetric)object);
                break;
            }
            case 0: {
                object2 = PerformanceOverlaySettingsFragment.onToggleChanged((PerformanceOverlaySettingsFragment)object2, (Boolean)object);
            }
        }
        return object2;
    }
}
