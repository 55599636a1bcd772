/*
 * Lets users reorder the auto-connect list by dragging rows up or down. ItemTouchHelper asks this
 * callback which directions are allowed, then reports each time a dragged row crosses another, and
 * onMove hands both positions to the adapter's swap.
 */
package com.evtavan.openheadunit.main.settings;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The [ItemTouchHelper.Callback] behind auto-connect drag-to-reorder: only drag movement (no
 * swipe), and moved rows are handed to [AutoConnectAdapter].
 */
public final class AutoConnectTouchCallback extends ItemTouchHelper.Callback {

    private final AutoConnectAdapter adapter;

    public AutoConnectTouchCallback(AutoConnectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drag never starts from a long press; it starts only when ItemTouchHelper.startDrag is
        // called for a row.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return ItemTouchHelper.Callback.makeMovementFlags(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        adapter.swapItems(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        // Returning true tells ItemTouchHelper the move was applied, so it keeps dragging the row
        // from its new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // No-op: swipe-to-dismiss isn't offered for the auto-connect list.
    }
}
