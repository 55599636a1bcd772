/*
 * Action that, when applied, has the TransitionImpl update the targets of up to two transition
 * objects with their matching view lists; on accept it unregisters itself from the transition it
 * was listening to.
 */
package unnamed;

import java.util.ArrayList;

public final class TransitionTargets extends TransitionAction {

    public final TransitionImpl manager;
    public final Object firstTarget;
    public final ArrayList firstViews;
    public final Object secondTarget;
    public final ArrayList secondViews;

    public TransitionTargets(TransitionImpl transitionImpl, Object target, ArrayList list, Object target2, ArrayList list2) {
        this.manager = transitionImpl;
        this.firstTarget = target;
        this.firstViews = list;
        this.secondTarget = target2;
        this.secondViews = list2;
    }

    @Override
    public final void apply(Transition2 transition) {
        Object target = this.firstTarget;
        TransitionImpl impl = this.manager;
        // Each target is optional; a null one is skipped and its view list goes unused.
        if (target != null) {
            impl.updateTargets(target, this.firstViews, null);
        }
        if (this.secondTarget != null) {
            impl.updateTargets(this.secondTarget, this.secondViews, null);
        }
    }

    @Override
    public final void accept(Transition2 transition) {
        transition.removeListener(this);
    }
}
