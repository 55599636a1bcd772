/*
 * Hides and shows the soft keyboard for one view. It prefers the view's WindowInsetsController and
 * falls back to the base controller's behaviour when the view or its controller is absent.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ImeVisibilityController extends ImeControllerBase {
    public final View view;

    public ImeVisibilityController(View view) {
        super(view);
        this.view = view;
    }

    @Override
    public final void hide() {
        View view = this.view;
        // A null view or a view without an insets controller takes the base class path at the end
        // of the method.
        WindowInsetsController insetsController = view != null ? view.getWindowInsetsController() : null;
        if (insetsController != null) {
            AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            ControllableInsetsListener onDone = new ControllableInsetsListener(atomicBoolean);
            insetsController.addOnControllableInsetsChangedListener(onDone);
            // A ControllableInsetsListener holding the flag is registered first. If the flag is
            // still false right after registration, the keyboard is also hidden through
            // InputMethodManager before the insets controller is asked to hide it.
            if (!atomicBoolean.get() && view != null) {
                ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // The listener is removed before returning, so it lives only for this one hide call.
            insetsController.removeOnControllableInsetsChangedListener(onDone);
            insetsController.hide(WindowInsets.Type.ime());
            return;
        }
        super.hide();
    }

    @Override
    public final void show() {
        View view = this.view;
        if (view != null && Build.VERSION.SDK_INT < 33) {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).isActive();
        }
        WindowInsetsController insetsController = view != null ? view.getWindowInsetsController() : null;
        if (insetsController != null) {
            insetsController.show(WindowInsets.Type.ime());
            return;
        }
        super.show();
    }
}
