/*
 * Hides the soft keyboard of a dialog's text field when the dialog closes (the Displays screen's
 * text dialog gives kind 3).
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.evtavan.openheadunit.main.DisplaysSettingsFragment;

public final class KeyboardDismissListener implements DialogInterface.OnDismissListener {
    public final Context context;
    public final EditText text;
    public final int kind;

    public KeyboardDismissListener(Context context, EditText text, int kind) {
        this.context = context;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DisplaysSettingsFragment.onTextDialogDismissed(context, text, dialog);
    }
}
