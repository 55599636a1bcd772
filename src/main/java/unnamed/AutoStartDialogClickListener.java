/*
 * Routes a dialog button press to one of three AutoStartFragment handlers chosen by action,
 * passing the fragment, dialog and button index through unchanged.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtavan.openheadunit.main.AutoStartFragment;

public final class AutoStartDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AutoStartFragment fragment;

    public AutoStartDialogClickListener(AutoStartFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Actions 0 and 1 go to the confirm and cancel handlers; every other value goes to
        // onDialogNeutral.
        switch (this.action) {
            case 0:
                AutoStartFragment.onDialogConfirmed(fragment, dialog, which);
                break;
            case 1:
                AutoStartFragment.onDialogCancelled(fragment, dialog, which);
                break;
            default:
                AutoStartFragment.onDialogNeutral(fragment, dialog, which);
        }
    }
}
