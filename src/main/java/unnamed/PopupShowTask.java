/*
 * Runnable that acts on a PopupHelper. Mode 0 flushes pending state notifications and clears the
 * dismissing flag. Any other mode shows the popup window and then either fades its content in or
 * makes it visible at once.
 */
package unnamed;

import android.view.View;

public final class PopupShowTask implements Runnable {
    public final int mode;
    public final PopupHelper popupHolder;

    public PopupShowTask(PopupHelper holder, int mode) {
        this.mode = mode;
        this.popupHolder = holder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Each tested bit in pendingFlags produces one notifyState call. All flags are
                // cleared at the end, so a later run does not repeat them.
                if ((this.popupHolder.pendingFlags & 1) != 0) {
                    this.popupHolder.notifyState(0);
                }
                if ((this.popupHolder.pendingFlags & 4096) != 0) {
                    this.popupHolder.notifyState(108);
                }
                this.popupHolder.dismissing = false;
                this.popupHolder.pendingFlags = 0;
                return;
            default:
                this.popupHolder.popupWindow.showAtLocation(this.popupHolder.contentView, 55, 0, 0);
                // A running animation is cancelled before a new one can start, so two fades never
                // compete for the content's alpha.
                if (this.popupHolder.animator != null) {
                    this.popupHolder.animator.cancelAnimation();
                }
                // The fade runs only when animation is enabled and the parent has been laid out.
                // The new animator is stored on the helper so the next run can cancel it, and its
                // listener is a ViewTransitionTask that wraps this task.
                if ((this.popupHolder.animate) && this.popupHolder.parent != null && ViewSupport.isLaidOut(this.popupHolder.parent)) {
                    this.popupHolder.contentView.setAlpha(0.0f);
                    PopupHelper helper = this.popupHolder;
                    View view = helper.contentView;
                    PropertyAnimator animator = ViewSupport.animate(view);
                    animator.setAlpha(1.0f);
                    helper.animator = animator;
                    this.popupHolder.animator.setListener2(new ViewTransitionTask(this, 0));
                    return;
                }
                // Without an animation, the content is shown at full alpha straight away.
                this.popupHolder.contentView.setAlpha(1.0f);
                this.popupHolder.contentView.setVisibility(0);
        }
    }
}
