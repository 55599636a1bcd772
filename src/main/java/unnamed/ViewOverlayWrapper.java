/*
 * Relays view attach and detach events to the group's overlay: an attached view is added to the
 * overlay, and a detached view is removed from it.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

public final class ViewOverlayWrapper implements ViewStateListener {
    public final ViewGroupOverlay overlay;

    public ViewOverlayWrapper(ViewGroup group) {
        this.overlay = group.getOverlay();
    }

    @Override
    public final void onViewDetached(View view) {
        this.overlay.remove(view);
    }

    @Override
    public final void onViewAttached(View view) {
        this.overlay.add(view);
    }
}
