/*
 * Forwards a toggle change to one of five static handlers on CustomizationFragment, chosen by
 * type, passing the fragment, the button and the new checked state. One listener class therefore
 * serves every toggle on that screen, each instance fixed to its handler at construction.
 */
package unnamed;

import android.widget.CompoundButton;

import com.evtavan.openheadunit.main.CustomizationFragment;

public final class CustomizationToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final CustomizationFragment fragment;
    /**
     * 0 to 3 select the primary to quaternary handlers; any other value, not only 4, reaches the
     * quinary handler.
     */
    public final int type;

    public CustomizationToggleListener(CustomizationFragment customizationFragment, int type) {
        this.type = type;
        this.fragment = customizationFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.type) {
            case 0:
                CustomizationFragment.onPrimaryToggleChanged(this.fragment, compoundButton, isChecked);
                return;
            case 1:
                CustomizationFragment.onSecondaryToggleChanged(this.fragment, compoundButton, isChecked);
                return;
            case 2:
                CustomizationFragment.onTertiaryToggleChanged(this.fragment, compoundButton, isChecked);
                return;
            case 3:
                CustomizationFragment.onQuaternaryToggleChanged(this.fragment, compoundButton, isChecked);
                return;
            default:
                CustomizationFragment.onQuinaryToggleChanged(this.fragment, compoundButton, isChecked);
                return;
        }
    }
}
