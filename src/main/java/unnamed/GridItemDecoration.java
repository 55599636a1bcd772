/*
 * Item decoration for a RecyclerView that shows a GridAdapter through a GridLayoutManager. With
 * any other adapter or layout manager, draw returns without drawing anything.
 */
package unnamed;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridItemDecoration extends ItemDecorationBase {
    public GridItemDecoration(ViewHolderHost host) {
        InstanceFactory.create(null);
        InstanceFactory.create(null);
    }

    @Override
    public final void draw(Canvas canvas, RecyclerView parent) {
        if (!(parent.getAdapter() instanceof GridAdapter) || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        // The adapter and layout manager are cast only after both instanceof checks have passed.
        GridAdapter adapter = (GridAdapter) parent.getAdapter();
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        // Always fails with a NullPointerException.
        throw null;
    }
}
