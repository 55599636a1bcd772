/*
 * Routes a dialog click to one of two MicSettingsFragment handlers, chosen by the mode fixed at
 * construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtavan.openheadunit.main.MicSettingsFragment;

public final class MicSettingsClickListener implements DialogInterface.OnClickListener {


    public final int which;

    public final MicSettingsFragment fragment;

    public MicSettingsClickListener(MicSettingsFragment fragment, int  i) {
        this.which = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Switches on the stored field, not the onClick parameter of the same name; the clicked
        // item index is what gets forwarded.
        switch (this.which) {
            case 0: {
                MicSettingsFragment.applyMicSettingDefault(this.fragment, dialog, which);
                return;

            } default: {
                MicSettingsFragment.applyMicSetting(this.fragment, dialog, which);
            }
        }

    }
}
