/*
 * The Displays screen's cluster map height row: its tap opens the number dialog (given the row's
 * hint), and the number entered there is checked against the allowed range and stored.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;

import com.evtavan.openheadunit.main.DisplaysSettingsFragment;

public final class WeltHeightAction implements Function1 {
    public final DisplaysSettingsFragment fragment;
    public final String hint;
    public final IntRange range;
    /** True for the dialog's number, false for the row's tap. */
    public final boolean entered;

    public WeltHeightAction(DisplaysSettingsFragment fragment, String hint, IntRange range) {
        this.fragment = fragment;
        this.hint = hint;
        this.range = range;
        this.entered = false;
    }

    public WeltHeightAction(IntRange range, DisplaysSettingsFragment fragment, String hint) {
        this.fragment = fragment;
        this.hint = hint;
        this.range = range;
        this.entered = true;
    }

    @Override
    public Object invoke(Object value) {
        if (entered) {
            return DisplaysSettingsFragment.onWeltClusterHeightEntered(range, fragment, hint, (Integer) value);
        }
        return DisplaysSettingsFragment.editWeltClusterHeight(fragment, hint, range, (String) value);
    }
}
