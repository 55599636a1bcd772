/*
 * Relays child add and remove events from a CoordinatorLayout to the listener stored in its r
 * field, when one is set.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class CoordinatorHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final CoordinatorLayout layout;

    public CoordinatorHierarchyListener(CoordinatorLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        ViewGroup.OnHierarchyChangeListener listener = layout.r;
        if (listener != null) {
            listener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        // On removal the layout's p(2) runs before the relayed listener is told.
        layout.p(2);
        ViewGroup.OnHierarchyChangeListener listener = layout.r;
        if (listener != null) {
            listener.onChildViewRemoved(parent, child);
        }
    }
}
