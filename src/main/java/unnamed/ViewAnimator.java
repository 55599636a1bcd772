/*
 * Holds a view only weakly and forwards each call to that view's ViewPropertyAnimator from
 * animate(). Once the view has been collected, every method silently does nothing, and the helper
 * itself never keeps the view alive.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewAnimator {
    /**
     * The reference is weak, so a discarded view can be garbage collected while this helper is
     * still referenced.
     */
    public final WeakReference viewRef;

    public ViewAnimator(View view) {
        this.viewRef = new WeakReference(view);
    }

    public final void setAlpha(float f) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().alpha(f);
        }
    }

    public final void setDuration2(long j) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().setDuration(j);
        }
    }

    public final void setListener2(LifecycleListener lifecycleListener) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            if (lifecycleListener != null) {
                // The listener is wrapped in an AnimatorListenerBridge with the view and mode 1;
                // passing null clears any listener.
                view.animate().setListener(new AnimatorListenerBridge(lifecycleListener, view, 1));
            } else {
                view.animate().setListener(null);
            }
        }
    }

    public final void setTranslationY(float f) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().translationY(f);
        }
    }

    public final void setUpdateListener(MultiRoleAdapter multiRoleAdapter) {
        ViewAnimationUpdater viewAnimationUpdater;
        View view = (View) this.viewRef.get();
        // Update listeners are set only on API 19 or newer, and older versions ignore the call. A
        // null adapter passes null, which clears the listener.
        if (view != null && Build.VERSION.SDK_INT >= 19) {
            if (multiRoleAdapter != null) {
                viewAnimationUpdater = new ViewAnimationUpdater(multiRoleAdapter, view);
            } else {
                viewAnimationUpdater = null;
            }
            ViewAnimatorUtils.setUpdateListener(view.animate(), viewAnimationUpdater);
        }
    }

    public final void cancelAnimation() {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().cancel();
        }
    }
}
