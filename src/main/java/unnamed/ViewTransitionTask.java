/*
 * Callbacks for showing and hiding a popup view, where kind decides how target is read. onStopped
 * makes the view visible, and for kind 1 it also refreshes the parent. For kinds 1 and 0,
 * onReleased resets alpha to 1 and drops the animator. For any other kind it hides the view,
 * dismisses the popup window or refreshes the parent, releases the view, drops the animator and
 * refreshes the anchor.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

public final class ViewTransitionTask extends AaConnectionUtils {
    public final Object target;
    /**
     * Kind 1 expects target to be a PopupHelper and kind 0 a PopupShowTask. Any other kind, in
     * onReleased, expects an ActionParams whose helper is a PopupHelper.
     */
    public final int kind;

    public ViewTransitionTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onStopped() {

        // Arrow cases do not fall through, so kind 1 does not also run the kind 0 branch, and
        // other kinds do nothing here.
        switch (this.kind) {
            case 1 -> {
                PopupHelper popupHelper = (PopupHelper) this.target;
                popupHelper.view.setVisibility(View.VISIBLE);
                if (popupHelper.view.getParent() instanceof View) {
                    ViewUtils.refreshView((View) popupHelper.view.getParent());
                }
            }
            case 0 -> {
                ((PopupShowTask)this.target).popupHolder.view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onReleased() {

        switch (this.kind) {
            default -> {
                ActionParams actionParams = (ActionParams) this.target;
                PopupHelper popupHelper = (PopupHelper) actionParams.helper;
                popupHelper.view.setVisibility(View.GONE);

                PopupWindow popupWindow = popupHelper.popupWindow;
                // The parent is refreshed only when there is no popup window to dismiss.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                } else if (popupHelper.view.getParent() instanceof View) {
                    ViewUtils.refreshView((View) popupHelper.view.getParent());
                }
                popupHelper.view.release();

                // Stop animation
                popupHelper.animator.setListener(null);
                popupHelper.animator = null;

                View anchor = popupHelper.anchor;
                ViewUtils.refreshView(anchor);
            }
            case 1 -> {
                PopupHelper popupHelper = (PopupHelper) this.target;
                // Alpha returns to 1 no matter where the animation stood when it was released.
                popupHelper.view.setAlpha(1.0f);

                popupHelper.animator.setListener(null);
                popupHelper.animator = null;
            }
            case 0 -> {
                PopupHelper popupHelper = ((PopupShowTask) this.target).popupHolder;
                popupHelper.view.setAlpha(1.0f);

                popupHelper.animator.setListener(null);
                popupHelper.animator = null;
            }
        }
    }
}
