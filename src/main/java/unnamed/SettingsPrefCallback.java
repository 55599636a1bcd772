/*
 * One-argument callback that routes a picked string value to one of three SettingsFragment
 * handlers. Each handler receives the preference list, the fragment and the key array the callback
 * was created with.
 */
package unnamed;

import kotlin.enums.EnumEntries;

import java.util.List;
import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.SettingsFragment;

    public final class SettingsPrefCallback implements Function1 {
        /**
         * 0 and 1 pick the first and second handlers; every other value, including negatives,
         * picks the third.
         */
        public final int selector;
        public final List prefs;
        public final SettingsFragment fragment;
        public final String[] keys;

        /**
         * The EnumEntries argument is stored through the ItemList field type and passed on to
         * the handlers in that form.
         */
        public SettingsPrefCallback(int selector, EnumEntries prefs, SettingsFragment fragment, String[] keys) {
            this.selector = selector;
            this.prefs = prefs;
            this.fragment = fragment;
            this.keys = keys;
        }

        @Override
        public final Object invoke(Object p1) {
            int selector = this.selector;
            String[] keys = this.keys;
            SettingsFragment fragment = this.fragment;
            List prefs = this.prefs;
            // The argument is cast to String, so any other type throws ClassCastException before a
            // handler runs.
            String value = (String) p1;
            switch (selector) {
                case 0:
                    return SettingsFragment.onEnumEntrySelected(prefs, fragment, keys, value);
                case 1:
                    return SettingsFragment.onEnumEntrySelected(prefs, fragment, keys, value);
                default:
                    return SettingsFragment.onEnumEntrySelected(prefs, fragment, keys, value);
            }
        }
    }
