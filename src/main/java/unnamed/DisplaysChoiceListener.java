/*
 * A choice in one of the Displays screen's single-choice dialogs, handed with the fragment to its
 * handler: kind 0 the stream size, 1 the second screen's content, 2 its role, 3 its output.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtavan.openheadunit.main.DisplaysSettingsFragment;

public final class DisplaysChoiceListener implements DialogInterface.OnClickListener {
    public final DisplaysSettingsFragment fragment;
    public final int kind;

    public DisplaysChoiceListener(DisplaysSettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                DisplaysSettingsFragment.onStreamSizeChosen(fragment, dialog, which);
                return;
            case 1:
                DisplaysSettingsFragment.onAuxContentChosen(fragment, dialog, which);
                return;
            case 2:
                DisplaysSettingsFragment.onAuxRoleChosen(fragment, dialog, which);
                return;
            default:
                DisplaysSettingsFragment.onAuxOutputChosen(fragment, dialog, which);
        }
    }
}
