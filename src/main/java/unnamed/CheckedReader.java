/*
 * Reads a text-input dialog's optional checkbox when the dialog is answered: its checked state, or
 * null when the dialog has no checkbox.
 */
package unnamed;

import android.widget.CheckBox;
import kotlin.jvm.functions.Function0;

public final class CheckedReader implements Function0 {
    public final CheckBox box;
    public final int kind;

    public CheckedReader(CheckBox box, int kind) {
        this.box = box;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return box == null ? null : box.isChecked();
    }
}
