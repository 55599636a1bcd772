/*
 * Dialog click listener that forwards each click to one of two static handlers on
 * PerformanceOverlaySettingsFragment, chosen by the mode given at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtavan.openheadunit.main.PerformanceOverlaySettingsFragment;

public final class PerformanceOverlayClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final PerformanceOverlaySettingsFragment fragment;

    public PerformanceOverlayClickListener(PerformanceOverlaySettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PerformanceOverlaySettingsFragment f = fragment;
        // Mode 0 goes to applyChoice, and any other value goes to applyDefaultChoice; both receive
        // the fragment, the dialog and the clicked index.
        switch (mode) {
            case 0:
                PerformanceOverlaySettingsFragment.applyChoice(f, dialog, which);
                return;
            default:
                PerformanceOverlaySettingsFragment.applyDefaultChoice(f, dialog, which);
                return;
        }
    }
}
