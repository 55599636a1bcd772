/*
 * Adapts a string callback into one of three static SettingsFragment handlers, picked by the kind
 * code fixed at construction. Every handler gets the same item list, fragment and options array,
 * plus the incoming string.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.SettingsFragment;

import java.util.List;

public final class SettingsFragmentAction2 implements Function1 {
    public final int kind;
    public final List items;
    public final SettingsFragment fragment;
    public final String[] options;

    public SettingsFragmentAction2(int i, SettingsFragment settingsFragment, List list, String[] options) {
        this.kind = i;
        this.items = list;
        this.fragment = settingsFragment;
        this.options = options;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to String, so a non-string input fails with ClassCastException
        // before any handler runs.
        String value = (String) obj;
        switch (this.kind) {
            case 0:
                return SettingsFragment.onEnumEntrySelected(this.items, this.fragment, this.options, value);
            case 1:
                return SettingsFragment.onEnumEntrySelected(this.items, this.fragment, this.options, value);
            // Any kind other than 0 or 1, negative values included, lands here; all three kinds are
            // entry rows, which onEnumEntrySelected serves.
            default:
                return SettingsFragment.onEnumEntrySelected(this.items, this.fragment, this.options, value);
        }
    }
}
