/*
 * The keyboard's action key on one field of a dialog: on every field but the last it moves to the
 * next field (NEXT); on the last it presses the dialog's OK button (DONE).
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import java.util.List;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final int index;
    public final List fields;
    public final AlertDialog dialog;

    public EditorActionHandler(int index, List fields, AlertDialog dialog) {
        this.index = index;
        this.fields = fields;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (index < fields.size() - 1) {
            ((TextView) fields.get(index + 1)).requestFocus();
            return true;
        }
        android.widget.Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (ok != null) ok.performClick();
        return true;
    }
}
