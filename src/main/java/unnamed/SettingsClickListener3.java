/*
 * Sends a dialog click to one of three static handlers on DisplaysSettingsFragment, selected by
 * kind, and passes each of them the item list, the fragment, the dialog and the clicked index.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtavan.openheadunit.main.DisplaysSettingsFragment;

import java.util.List;

/**
 * Click listener for the display settings dialogs; forwards the chosen index,
 * the item list and the fragment to the handler selected by {@code kind}.
 */
public final class SettingsClickListener3 implements DialogInterface.OnClickListener {

    public final int kind;
    public final List items;
    public final DisplaysSettingsFragment fragment;

    /**
     * The fragment comes before items in the parameter list, which is not the order of the fields.
     */
    public SettingsClickListener3(int kind, DisplaysSettingsFragment fragment, List items) {
        this.kind = kind;
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int i) {
        final int kind = this.kind;
        final DisplaysSettingsFragment fragment_param = this.fragment;
        final List list = this.items;
        // Only kind 0 and kind 1 have their own handlers; every other value, negative ones
        // included, falls through to onDisplayOptionChosen.
        switch (kind) {
            case 0:
                DisplaysSettingsFragment.onDisplayChosen(list, fragment_param, dialog, i);
                return;
            case 1:
                DisplaysSettingsFragment.onAuxAndroidDisplayChosen(list, fragment_param, dialog, i);
                return;
            default:
                DisplaysSettingsFragment.onDisplayOptionChosen(list, fragment_param, dialog, i);
                return;
        }
    }
}
