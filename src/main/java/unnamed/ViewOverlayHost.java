/*
 * Draws TextBadgeDrawable items in a ViewGroup's ViewOverlay, fetched once at construction, so
 * badges appear above the group's children without taking part in its layout.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.ViewOverlay;

public final class ViewOverlayHost implements StateObserver2 {

    public final ViewOverlay overlay;

    public ViewOverlayHost(ViewGroup host) {
        overlay = host.getOverlay();
    }

    @Override
    public final void addOverlayItem(TextBadgeDrawable item) {
        overlay.add(item);
    }

    @Override
    public final void removeOverlayItem(TextBadgeDrawable item) {
        overlay.remove(item);
    }
}
