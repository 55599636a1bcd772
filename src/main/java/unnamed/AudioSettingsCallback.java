/*
 * Adapts one of four AudioStreamSettingsFragment handlers to the Callback interface; action picks
 * the handler, which receives the fragment and the value.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.AudioStreamSettingsFragment;

public final class AudioSettingsCallback implements Function1 {
    public final int action;
    public final AudioStreamSettingsFragment fragment;

    public AudioSettingsCallback(AudioStreamSettingsFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object t) {
        // Action 2 expects a Boolean and all other actions an Integer, so a value of another type
        // throws ClassCastException; any action above 2 goes to onValueSelected.
        switch (this.action) {
            case 0:
                return AudioStreamSettingsFragment.onModeSelected(this.fragment, (Integer) t);
            case 1:
                return AudioStreamSettingsFragment.onLevelSelected(this.fragment, (Integer) t);
            case 2:
                return AudioStreamSettingsFragment.onSwitchToggled(this.fragment, (Boolean) t);
            default:
                return AudioStreamSettingsFragment.onValueSelected(this.fragment, (Integer) t);
        }
    }
}
