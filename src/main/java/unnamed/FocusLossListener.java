/*
 * Focus listener that clears the view's focusable flag the moment focus leaves it.
 */
package unnamed;

import android.view.View;

/** Makes a view non-focusable once it loses focus. */
public final class FocusLossListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) v.setFocusable(false);
    }
}
