/*
 * Forwards button-check events from a MaterialButtonToggleGroup to one of two static handlers on
 * CustomizationFragment, chosen by kind: 0 picks the primary handler and any other value picks the
 * secondary one.
 */
package unnamed;

import com.evtavan.openheadunit.main.CustomizationFragment;
import com.google.android.material.button.MaterialButtonToggleGroup;

public final class CustomizationToggleListener2 implements MaterialButtonToggleGroup.OnButtonCheckedListener {
        public final int kind;
        public final CustomizationFragment fragment;

        public CustomizationToggleListener2(CustomizationFragment fragment, int kind) {
            this.kind = kind;
            this.fragment = fragment;
        }

        @Override
        public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
            switch (kind) {
                case 0:
                    // The fragment is passed in explicitly because the handlers are static; group,
                    // checkedId and isChecked pass through unchanged.
                    CustomizationFragment.onPrimaryToggleChecked(fragment, group, checkedId, isChecked);
                    break;
                default:
                    CustomizationFragment.onSecondaryToggleChecked(fragment, group, checkedId, isChecked);
                    break;
            }
        }
}
