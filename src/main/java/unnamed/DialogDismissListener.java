/*
 * A single dismiss listener that forwards to one of four fragment handlers, chosen by kind. first
 * and second hold that handler's arguments, and their types depend on kind. A mismatched pairing
 * fails with a ClassCastException only when the dialog is dismissed.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.evtavan.openheadunit.main.HomeFragment;
import com.evtavan.openheadunit.main.KeymapFragment;
import com.evtavan.openheadunit.main.SettingsFragment;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Fixes kind to 1. Note that first holds the BooleanHolder and second the HomeFragment,
     * while the handler takes the fragment first.
     */
    public DialogDismissListener(BooleanHolder first, HomeFragment second) {
        this.kind = 1;
        this.second = second;
        this.first = first;
    }

    /**
     * The caller must pass objects whose types match what the chosen kind casts them to.
     */
    public DialogDismissListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Kind 0 is the HomeFragment state dialog with a ValueHolder4. Kind 1 is the pixel-copy
        // dialog. Kind 2 is the KeymapFragment key dialog. Any other value goes to the
        // SettingsFragment edit dialog with an EditText.
        switch (this.kind) {
            case 0:
                HomeFragment.onStateDialogDismissed((ValueHolder4) this.first, (HomeFragment) this.second, dialogInterface);
                break;
            case 1:
                HomeFragment.onPixelCopyDialogDismissed((HomeFragment) this.second, (BooleanHolder) this.first, dialogInterface);
                break;
            case 2:
                KeymapFragment.onKeyDialogDismissed((KeymapFragment) this.first, (KeymapItem) this.second, dialogInterface);
                break;
            default:
                SettingsFragment.onEditDialogDismissed((SettingsFragment) this.first, (EditText) this.second, dialogInterface);
                break;
        }
    }
}
