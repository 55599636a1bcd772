/*
 * Routes a dialog button click to one of four screen-specific handlers. Each handler receives the
 * listener's callback, its text field, the dialog and the pressed button. The routing value is
 * fixed at construction, so one instance always goes to the same handler.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import android.content.DialogInterface;
import android.widget.EditText;

import com.evtavan.openheadunit.main.DisplaysSettingsFragment;
import com.evtavan.openheadunit.main.QuickSettingsFragment;
import com.evtavan.openheadunit.main.VehicleInfoFragment;
import com.evtavan.openheadunit.main.settings.NumericInputDialogKt;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    // Selects which screen's handler receives the click.
    public final int kind;
    public final EditText input;
    public final Function1 owner;

    /**
     * Always routes to the displays settings handler, because kind is fixed at 0.
     */
    public DialogClickListener(Function1 callback, EditText editText) {
        this.kind = 0;
        this.owner = callback;
        this.input = editText;
    }

    public DialogClickListener(EditText editText, Function1 callback, int i) {
        this.kind = i;
        this.input = editText;
        this.owner = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.kind;
        Function1 callback = this.owner;
        EditText editText = this.input;
        // Kinds 0 to 2 pick a named handler, and any other value, including negatives, falls
        // through to the vehicle info handler.
        switch (i2) {
            case 0:
                DisplaysSettingsFragment.onInputDialogClick(callback, editText, dialogInterface, i);
                break;
            case 1:
                NumericInputDialogKt.onInputDialogClick(callback, editText, dialogInterface, i);
                break;
            case 2:
                QuickSettingsFragment.onInputDialogClick(callback, editText, dialogInterface, i);
                break;
            default:
                VehicleInfoFragment.onInputDialogClick(callback, editText, dialogInterface, i);
                break;
        }
    }
}
