/*
 * One-argument callback that routes a picked string value to one of two SettingsFragment handlers.
 * It carries the fragment, the key array and the index it was created with, and passes them along
 * unchanged.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.SettingsFragment;

    public final class SettingsItemCallback implements Function1 {
        /**
         * 0 and every other value, including negatives, reach onOptionPicked, the handler of
         * both rows.
         */
        public final int selector;
        public final SettingsFragment fragment;
        public final String[] keys;
        public final int index;

        public SettingsItemCallback(SettingsFragment fragment, String[] keys, int index, int selector) {
            this.selector = selector;
            this.fragment = fragment;
            this.keys = keys;
            this.index = index;
        }

        @Override
        public final Object invoke(Object p1) {
            int selector = this.selector;
            int index = this.index;
            String[] keys = this.keys;
            SettingsFragment fragment = this.fragment;
            // The argument is cast to String, so any other type throws ClassCastException before a
            // handler runs.
            String value = (String) p1;
            switch (selector) {
                case 0:
                    return SettingsFragment.onOptionPicked(fragment, keys, index, value);
                default:
                    return SettingsFragment.onOptionPicked(fragment, keys, index, value);
            }
        }
    }
