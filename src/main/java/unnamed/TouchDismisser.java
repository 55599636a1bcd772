/*
 * A touch on a dialog's layout outside its text fields: the focused field lets go of the focus and
 * the soft keyboard is hidden. The touch itself is not consumed.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

public final class TouchDismisser implements View.OnTouchListener {
    public final LinearLayout layout;
    public final int kind;

    public TouchDismisser(LinearLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) return false;
        View focused = layout.findFocus();
        if (focused != null) {
            focused.clearFocus();
            Object service = layout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (service instanceof InputMethodManager) {
                ((InputMethodManager) service).hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
        return false;
    }
}
