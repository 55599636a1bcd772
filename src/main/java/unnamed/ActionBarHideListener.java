/*
 * Finishes an action bar animation for an ActionBarWrapper. Mode 0 ends a hide: it undoes overlay
 * translations, hides the container, ends its transition and clears the animator. It then destroys
 * any action mode together with its callback and asks for insets again. Every other mode only
 * clears the animator and requests a layout of the container.
 */
package unnamed;

public final class ActionBarHideListener extends AaConnectionUtils {

    public final int mode;
    public final ActionBarWrapper owner;

    public ActionBarHideListener(ActionBarWrapper owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override
    public final void onReleased() {
        switch (this.mode) {
            default: {
                this.owner.animator = null;
                this.owner.container.requestLayout();
                return;
            }
            case 0:
                break;
        }
        if (this.owner.overlayMode && this.owner.topView != null) {
            this.owner.topView.setTranslationY(0.0f);
            this.owner.container.setTranslationY(0.0f);
        }
        // 8 is View.GONE.
        this.owner.container.setVisibility(8);
        this.owner.container.setTransitioning(false);
        this.owner.animator = null;
        if (this.owner.actionMode != null) {
            this.owner.actionMode.destroy(this.owner.actionModeCallback);
            this.owner.actionModeCallback = null;
            this.owner.actionMode = null;
        }
        if (this.owner.overlayLayout != null) {
            ViewHelpers.requestInsetsRefresh(this.owner.overlayLayout);
        }
    }
}
