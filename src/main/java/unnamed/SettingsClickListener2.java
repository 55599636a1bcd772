/*
 * Routes a dialog click to one of four static `SettingsFragment` handlers, choosing the handler by
 * a fixed mode number. Each handler receives the clicked index, the entries list, the dialog and
 * the fragment.
 */
package unnamed;

import kotlin.enums.EnumEntries;

import android.content.DialogInterface;

import com.evtavan.openheadunit.main.SettingsFragment;

public final class SettingsClickListener2 implements DialogInterface.OnClickListener {

    public final int mode;
    public final SettingsFragment fragment;
    public final EnumEntries host;

    /**
     * This constructor always uses mode 3, which goes to the fourth handler. Note that the two
     * constructors take their arguments in different orders.
     */
    public SettingsClickListener2(SettingsFragment fragment, EnumEntries host) {
        this.mode = 3;
        this.fragment = fragment;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = which;
        SettingsFragment fragment = this.fragment;
        EnumEntries host = this.host;

        // Any mode other than 0, 1 or 2 falls through to `onDialogOption3`.
        switch (this.mode) {
            case 0:
                SettingsFragment.onDialogOption0(i, host, dialog, fragment);
                return;
            case 1:
                SettingsFragment.onDialogOption1(i, host, dialog, fragment);
                return;
            case 2:
                SettingsFragment.onDialogOption2(i, host, dialog, fragment);
                return;
            default:
                SettingsFragment.onDialogOption3(i, host, dialog, fragment);
        }
        return;
    }

    public SettingsClickListener2(EnumEntries host, SettingsFragment fragment, int mode) {
        this.mode = mode;
        this.host = host;
        this.fragment = fragment;
    }
}
