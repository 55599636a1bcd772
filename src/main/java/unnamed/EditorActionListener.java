/*
 * Routes a TextView editor action by a kind code. Kind 0 commits and then closes a
 * DpiLayoutPickerView's inline editor; any other kind delegates to
 * SettingsHeaderController.editorAction.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evtavan.openheadunit.main.settings.SettingsHeaderController;
import com.evtavan.openheadunit.view.DpiLayoutPickerView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public EditorActionListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean z;
        switch (this.kind) {
            case 0:
                DpiLayoutPickerView picker = (DpiLayoutPickerView) this.target;
                // Handles the Done action, or an unspecified action without an event or from a key-down event.
                if (i != 6 && (i != 0 || keyEvent != null && keyEvent.getAction() != 0)) {
                    // Returning false leaves the action unconsumed, so the TextView applies its
                    // default handling.
                    z = false;
                    return z;
                }
                // The edit is committed before the editor is closed, and returning true marks the
                // action as consumed.
                picker.commitTypedValue();
                picker.hideKeyboard();
                z = true;
                return z;
            default:
                return SettingsHeaderController.editorAction((SettingsHeaderController) this.target, textView, i, keyEvent);
        }
    }
}
