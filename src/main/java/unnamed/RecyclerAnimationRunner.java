/*
 * Starts one queued batch of RecyclerView item animations for a ListItemAnimator. In mode 0 each
 * entry is a MoveInfo, in mode 1 a ChangeInfo, and otherwise a ViewHolder to fade in. Each started
 * holder joins the owner's matching running list (moveAnimations, changeAnimations or
 * addAnimations) and gets a listener holding what it needs when the animation finishes. After the
 * loop the batch is emptied and dropped from the owner's pending list (movesList, changesList or
 * additionsList), so running it again finds nothing.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

/** Runs a batch of pending move (0), change (1) or add (other) animations. */
public final class RecyclerAnimationRunner implements Runnable {

    public final int mode;
    public final ListItemAnimator owner;
    public final ArrayList items;

    public RecyclerAnimationRunner(ListItemAnimator owner, ArrayList items, int i) {
        this.mode = i;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                ListItemAnimator moveAnimator = this.owner;
                ArrayList moves = this.items;
                Iterator it = moves.iterator();
                while (it.hasNext()) {
                    MoveInfo move = (MoveInfo) it.next();
                    RecyclerView.ViewHolder holder = move.holder;
                    int fromX = move.fromX;
                    int fromY = move.fromY;
                    int toX = move.toX;
                    int toY = move.toY;
                    View itemView = holder.itemView;
                    int deltaX = toX - fromX;
                    int deltaY = toY - fromY;
                    // Animates translation back to 0 only on an axis that moved. With fromX 0, toX
                    // 40 and fromY equal to toY, only X animates.
                    if (deltaX != 0) {
                        itemView.animate().translationX(0.0f);
                    }
                    if (deltaY != 0) {
                        itemView.animate().translationY(0.0f);
                    }
                    // View.animate() returns the same animator each time, so the translations set
                    // above and the duration set here make up one animation.
                    ViewPropertyAnimator animate = itemView.animate();
                    moveAnimator.moveAnimations.add(holder);
                    animate.setDuration(moveAnimator.moveDuration).setListener(new MoveAnimationListener(moveAnimator, holder, deltaX, itemView, deltaY, animate)).start();
                }
                moves.clear();
                moveAnimator.movesList.remove(moves);
                return;
            case 1:
                ListItemAnimator changeAnimator = this.owner;
                ArrayList changes = this.items;
                Iterator it2 = changes.iterator();
                while (it2.hasNext()) {
                    ChangeInfo change = (ChangeInfo) it2.next();
                    ArrayList changeAnimations = changeAnimator.changeAnimations;
                    long duration = changeAnimator.changeDuration;
                    RecyclerView.ViewHolder oldHolder = change.oldHolder;
                    View newView = null;
                    View oldView;
                    if (oldHolder == null) {
                        oldView = null;
                    } else {
                        oldView = oldHolder.itemView;
                    }
                    RecyclerView.ViewHolder newHolder = change.newHolder;
                    if (newHolder != null) {
                        newView = newHolder.itemView;
                    }
                    // Either holder may be null, and that side is skipped. The old view slides by
                    // the move and fades out. Example: fromX 10, toX 50 gives translationX 40.
                    if (oldView != null) {
                        ViewPropertyAnimator oldAnimation = oldView.animate().setDuration(duration);
                        changeAnimations.add(change.oldHolder);
                        oldAnimation.translationX(change.toX - change.fromX);
                        oldAnimation.translationY(change.toY - change.fromY);
                        // The last argument tells the listener which side it serves: 0 for the old
                        // view, 1 for the new.
                        oldAnimation.alpha(0.0f).setListener(new ChangeAnimationListener(changeAnimator, change, oldAnimation, oldView, 0)).start();
                    }
                    if (newView != null) {
                        ViewPropertyAnimator newAnimation = newView.animate();
                        changeAnimations.add(change.newHolder);
                        // The new view slides from wherever its translation stands to 0 and fades
                        // in, using the same duration as the old view.
                        newAnimation.translationX(0.0f).translationY(0.0f).setDuration(duration).alpha(1.0f).setListener(new ChangeAnimationListener(changeAnimator, change, newAnimation, newView, 1)).start();
                    }
                }
                changes.clear();
                changeAnimator.changesList.remove(changes);
                return;
            default:
                ListItemAnimator addAnimator = this.owner;
                ArrayList additions = this.items;
                Iterator it3 = additions.iterator();
                while (it3.hasNext()) {
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) it3.next();
                    View itemView = holder.itemView;
                    ViewPropertyAnimator animate = itemView.animate();
                    addAnimator.addAnimations.add(holder);
                    // Additions only fade to full alpha over addDuration, with no movement.
                    animate.alpha(1.0f).setDuration(addAnimator.addDuration).setListener(new AddAnimationListener(addAnimator, holder, itemView, animate)).start();
                }
                additions.clear();
                addAnimator.additionsList.remove(additions);
                return;
        }
    }
}
