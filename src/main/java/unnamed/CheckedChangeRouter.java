/*
 * Forwards a CompoundButton's checked change to one of three static handlers, chosen by kind. Each
 * handler gets the two stored objects plus the button and its new state.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.ImageView;

import com.evtavan.openheadunit.main.OnboardingActivity;
import com.evtavan.openheadunit.main.settings.AutoConnectAdapter;
import com.evtavan.openheadunit.main.settings.AutoConnectMethod;
import com.evtavan.openheadunit.main.settings.OverlayLineAdapter;

public final class CheckedChangeRouter implements CompoundButton.OnCheckedChangeListener {
    /** Selects which handler receives the change. */
    public final int kind;
    public final Object first;
    public final Object second;

    public CheckedChangeRouter(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // first and second are cast according to kind: 0 expects an AutoConnectMethod and an
        // AutoConnectAdapter, 1 an OnboardingActivity and an ImageView, and any other value an
        // OverlayLineAdapter and an OverlayMetric. Mismatched objects fail with ClassCastException
        // on the first change.
        switch (this.kind) {
            case 0:
                AutoConnectAdapter.onMethodChecked((AutoConnectMethod) this.first, (AutoConnectAdapter) this.second, compoundButton, isChecked);
                break;
            case 1:
                OnboardingActivity.onSwitchChecked((OnboardingActivity) this.first, (ImageView) this.second, compoundButton, isChecked);
                break;
            default:
                OverlayLineAdapter.onLineChecked((OverlayLineAdapter) this.first, (OverlayMetric) this.second, compoundButton, isChecked);
                break;
        }
    }
}
