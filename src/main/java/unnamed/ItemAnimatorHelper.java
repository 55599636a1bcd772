/*
 * Turns item position changes into animator work. Each method compares an item's before and after
 * positions, queues either an appearance or removal or a move, and calls recyclerView.W() only
 * when something was queued.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemAnimatorHelper {
    public final RecyclerView recyclerView;

    public ItemAnimatorHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void animateAppearance(androidx.recyclerview.widget.g holder, ItemPosition preInfo, ItemPosition postInfo) {
        boolean scheduled;
        holder.setIsRecyclable(false);
        RecyclerView recyclerView = this.recyclerView;
        ItemAnimatorImpl animator = (ItemAnimatorImpl) recyclerView.N;
        // No earlier position, or an unchanged one, means the item is appearing: the view starts
        // at alpha 0 and waits in pendingAdditions. Going from (10,20) to (10,50) queues a move
        // instead.
        if (preInfo == null || (preInfo.left == postInfo.left && preInfo.top == postInfo.top)) {
            animator.resetAnimation(holder);
            holder.itemView.setAlpha(0.0f);
            animator.pendingAdditions.add(holder);
            scheduled = true;
        } else {
            scheduled = animator.animateMove(holder, preInfo.left, preInfo.top, postInfo.left, postInfo.top);
        }
        if (scheduled) {
            recyclerView.W();
        }
    }

    public void animatePersistence(androidx.recyclerview.widget.g holder, ItemPosition preInfo, ItemPosition postInfo) {
        boolean scheduled;
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.d_2.m(holder);
        recyclerView.h(holder);
        holder.setIsRecyclable(false);
        ItemAnimatorImpl animator = (ItemAnimatorImpl) recyclerView.N;
        int fromX = preInfo.left;
        int fromY = preInfo.top;
        View view = holder.itemView;
        // A null post position falls back to the view's current left and top.
        int left = postInfo == null ? view.getLeft() : postInfo.left;
        int top = postInfo == null ? view.getTop() : postInfo.top;
        // Removed items and items that did not move go to pendingRemovals. Otherwise the view is
        // first laid out at its target with its size kept, and then a move from the old position
        // is queued.
        if (holder.isRemoved() || (fromX == left && fromY == top)) {
            animator.resetAnimation(holder);
            animator.pendingRemovals.add(holder);
            scheduled = true;
        } else {
            view.layout(left, top, view.getWidth() + left, view.getHeight() + top);
            scheduled = animator.animateMove(holder, fromX, fromY, left, top);
        }
        if (scheduled) {
            recyclerView.W();
        }
    }

    public void removeViewSafely(int i) {
        RecyclerView recyclerView = this.recyclerView;
        View childAt = recyclerView.getChildAt(i);
        if (childAt != null) {
            recyclerView.r(childAt);
            childAt.clearAnimation();
        }
        // The child at i is removed even when getChildAt returned null.
        recyclerView.removeViewAt(i);
    }
}
