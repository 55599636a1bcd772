/*
 * One Callback type routes a value to one of five MicSettingsFragment handlers, picked by the
 * which index fixed at construction. Index 0 casts the value to String, and every other index
 * casts it to Boolean.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.MicSettingsFragment;

public final class MicSettingsFunction implements Function1 {
    public final int which;
    public final MicSettingsFragment fragment;

    public MicSettingsFunction(MicSettingsFragment micSettingsFragment, int i) {
        this.which = i;
        this.fragment = micSettingsFragment;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.which) {
            case 0:
                return MicSettingsFragment.onOptionSelected(this.fragment, (String) value);
            case 1:
                return MicSettingsFragment.onFirstToggleChanged(this.fragment, (Boolean) value);
            case 2:
                return MicSettingsFragment.onSecondToggleChanged(this.fragment, (Boolean) value);
            case 3:
                return MicSettingsFragment.onThirdToggleChanged(this.fragment, (Boolean) value);
            // Any which outside 0 to 3 lands here, so 4 and 9 behave the same.
            default:
                return MicSettingsFragment.onFourthToggleChanged(this.fragment, (Boolean) value);
        }
    }
}
