/*
 * A button of HeadunitUtils' text-input dialog. OK (with an input field) hands the typed text and
 * the checkbox state to the callback; Reset (no input field) hands null, meaning "back to the
 * default", with the checkbox state.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import kotlin.jvm.functions.Function2;

public final class PositiveAction implements DialogInterface.OnClickListener {
    public final EditText input;
    public final Function2 onResult;
    public final CheckedReader checkedReader;
    public final int kind;

    public PositiveAction(EditText input, Function2 onResult, CheckedReader checkedReader, int kind) {
        this.input = input;
        this.onResult = onResult;
        this.checkedReader = checkedReader;
        this.kind = kind;
    }

    public PositiveAction(int kind, Function2 onResult, CheckedReader checkedReader) {
        this(null, onResult, checkedReader, kind);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = input == null ? null : input.getText().toString();
        onResult.invoke(text, checkedReader.invoke());
        dialog.dismiss();
    }
}
