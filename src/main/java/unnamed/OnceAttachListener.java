/*
 * One-shot listener: on the first attach to a window it unregisters itself, then asks ViewUtils to
 * request insets for the view.
 */
package unnamed;

import android.view.View;

public final class OnceAttachListener implements View.OnAttachStateChangeListener {

    @Override
    public void onViewAttachedToWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
        ViewUtils.requestInsets(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
