/*
 * When a text-input dialog goes away, hides the soft keyboard that its input field opened.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class DismissAction implements DialogInterface.OnDismissListener {
    public final Context context;
    public final EditText input;
    public final int kind;

    public DismissAction(Context context, EditText input, int kind) {
        this.context = context;
        this.input = input;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Object service = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service instanceof InputMethodManager) {
            ((InputMethodManager) service).hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }
}
