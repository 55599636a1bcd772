/*
 * Callback that casts its argument to a String and forwards it, with the stored fragment and key,
 * to one of five static SettingsFragment handlers. The selector is fixed at construction and picks
 * the handler. The two-argument constructor means 0, and any selector outside 0 to 3 reaches the
 * default branch. Each is a string row, whose value onStringChosen stores under the key.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.SettingsFragment;

/** Passes a chosen string to one of the {@link SettingsFragment} handlers, picked by the selector. */
public final class SettingsDispatchFunction implements Function1 {

    public final int selector;

    public final String key;
    public SettingsDispatchFunction(final SettingsFragment settingsFragment, final String key) {
        this.selector = 0;
        this.key = key;
        this.fragment = settingsFragment;
    }

    public final SettingsFragment fragment;

    /**
     * i is stored unchecked, so any int is accepted and unknown values fall to the default branch.
     */
    public SettingsDispatchFunction(SettingsFragment fragment, String key, int i) {
        this.selector = i;
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public final Object invoke(Object pref) {
        switch (selector) {
            case 0:
                // A non-String argument fails with ClassCastException before any handler runs,
                // while a null is passed on as null.
                return SettingsFragment.onStringChosen(this.fragment, this.key, (String) pref);
            case 1:
                return SettingsFragment.onStringChosen(this.fragment, this.key, (String) pref);
            case 2:
                return SettingsFragment.onStringChosen(this.fragment, this.key, (String) pref);
            case 3:
                return SettingsFragment.onStringChosen(this.fragment, this.key, (String) pref);
            default:
                return SettingsFragment.onStringChosen(this.fragment, this.key, (String) pref);
        }
    }
}
