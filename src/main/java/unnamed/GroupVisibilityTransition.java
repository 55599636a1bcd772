/*
 * Calls CarLauncherCompat.suppressLayoutCompat on the container at transition callbacks and
 * detaches itself from the transition when it ends.
 */
package unnamed;

import android.view.ViewGroup;

/**
 * Suppresses layout of a view group while a transition runs, and lifts the suppression when the
 * transition ends, is cancelled or paused; a resumed transition suppresses it again.
 */
public final class GroupVisibilityTransition extends TransitionAction {
    public final ViewGroup container;
    public boolean hidden = false;

    public GroupVisibilityTransition(ViewGroup container) {
        this.container = container;
    }

    @Override
    public final void onStart() {
        CarLauncherCompat.suppressLayoutCompat(this.container, false);
    }

    @Override
    public final void onEnd(Transition2 transition) {
        // Once onCancel has set hidden, onEnd skips the repeated call but still removes the
        // listener.
        if (!this.hidden) {
            CarLauncherCompat.suppressLayoutCompat(this.container, false);
        }
        transition.removeListener(this);
    }

    @Override
    public final void onCancel() {
        CarLauncherCompat.suppressLayoutCompat(this.container, false);
        this.hidden = true;
    }

    @Override
    public final void onResume() {
        // Passes true here, the only callback that does, so a resumed transition suppresses layout
        // again.
        CarLauncherCompat.suppressLayoutCompat(this.container, true);
    }
}
