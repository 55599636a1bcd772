/*
 * One listener class serves two controls of PerformanceOverlaySettingsFragment. The index fixed at
 * construction picks the static handler, which receives the fragment and the clicked view.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.main.PerformanceOverlaySettingsFragment;

public final class PerformanceOverlayClickListener2 implements View.OnClickListener {
    public final int index;
    public final PerformanceOverlaySettingsFragment fragment;

    public PerformanceOverlayClickListener2(PerformanceOverlaySettingsFragment performanceOverlaySettingsFragment, int index) {
        this.index = index;
        this.fragment = performanceOverlaySettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        PerformanceOverlaySettingsFragment performanceOverlaySettingsFragment = this.fragment;
        // Only index 0 goes to onPrimaryClick; every other value falls through to
        // onSecondaryClick.
        switch (index) {
            case 0:
                PerformanceOverlaySettingsFragment.onPrimaryClick(performanceOverlaySettingsFragment, view);
                return;
            default:
                PerformanceOverlaySettingsFragment.onSecondaryClick(performanceOverlaySettingsFragment, view);
                return;
        }
    }
}
