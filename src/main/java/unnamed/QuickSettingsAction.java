/*
 * Adapts one Callback class to many QuickSettingsFragment handlers. The type chosen at
 * construction picks which static handler apply forwards to, passing the fragment along with the
 * argument cast to String or Boolean.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.QuickSettingsFragment;

public final class QuickSettingsAction implements Function1 {
    public final QuickSettingsFragment fragment;
    public final int type;

    public QuickSettingsAction(QuickSettingsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        QuickSettingsFragment fragment = this.fragment;
        // Types 3, 5, 6 and 7 expect a Boolean and every other type expects a String, so a
        // mismatched argument fails with ClassCastException.
        switch (type) {
            case 0:
                return QuickSettingsFragment.onFirstOptionChosen(fragment, (String) obj);
            case 1:
                return QuickSettingsFragment.onSecondOptionChosen(fragment, (String) obj);
            case 2:
                return QuickSettingsFragment.onThirdOptionChosen(fragment, (String) obj);
            case 3:
                return QuickSettingsFragment.onFirstSwitchToggled(fragment, (Boolean) obj);
            case 4:
                return QuickSettingsFragment.onFourthOptionChosen(fragment, (String) obj);
            case 5:
                return QuickSettingsFragment.onSecondSwitchToggled(fragment, (Boolean) obj);
            case 6:
                return QuickSettingsFragment.onThirdSwitchToggled(fragment, (Boolean) obj);
            case 7:
                return QuickSettingsFragment.onFourthSwitchToggled(fragment, (Boolean) obj);
            case 8:
                return QuickSettingsFragment.onFifthOptionChosen(fragment, (String) obj);
            case 9:
                return QuickSettingsFragment.onSixthOptionChosen(fragment, (String) obj);
            case 10:
                return QuickSettingsFragment.onSeventhOptionChosen(fragment, (String) obj);
            case 11:
                return QuickSettingsFragment.onEighthOptionChosen(fragment, (String) obj);
            // Any type from 12 upward also lands on the ninth option handler.
            default:
                return QuickSettingsFragment.onNinthOptionChosen(fragment, (String) obj);
        }
    }
}
