/*
 * Listener bound to one container, one overlay view and one anchor view; each callback applies i
 * or f from qt.f(container) to overlayView.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.welt.openheadunit.R;

public final class ViewOverlayTransition extends ds2 {

    public final go0 transition;
    public final ViewGroup container;
    public final View overlayView;
    public final View anchorView;

    public ViewOverlayTransition(go0 transitionSet, ViewGroup viewGroup, View overlay, View anchor) {
        super();
        this.transition = transitionSet;
        this.container = viewGroup;
        this.overlayView = overlay;
        this.anchorView = anchor;
    }

    @Override
    public final void b() {
        qt.f(this.container).i(this.overlayView);
    }

    @Override
    public final void c(cs2 transition) {
        // The anchor's save_overlay_view tag is cleared first, then overlayView is passed to i,
        // and finally this listener is passed to the transition's w.
        this.anchorView.setTag(R.id.save_overlay_view, null);
        qt.f(this.container).i(this.overlayView);
        transition.w(this);
    }

    @Override
    public final void e() {
        View view = this.overlayView;
        // Only an overlay with no parent is handed to f; one that is already attached leads to
        // transition.d() instead.
        if (view.getParent() == null) {
            qt.f(this.container).f(view);
        } else {
            this.transition.d();
        }
    }
}
