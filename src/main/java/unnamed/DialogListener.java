/*
 * Cancel listener shared by two screens: kind 0 hands target to DarkModeFragment's cancel handler,
 * and any other kind hands it, as a ConditionSupplier, to HomeFragment's. The type of target must
 * match kind, or the cast throws ClassCastException.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtavan.openheadunit.main.DarkModeFragment;
import com.evtavan.openheadunit.main.HomeFragment;

public final class DialogListener implements DialogInterface.OnCancelListener {

    public final int kind;

    public final Object target;

    public DialogListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                DarkModeFragment.onDialogCancelled((DarkModeFragment) obj, dialog);
                break;
            default:
                HomeFragment.onDialogCancelled((ConditionSupplier) obj, dialog);
                break;
        }
    }
}
