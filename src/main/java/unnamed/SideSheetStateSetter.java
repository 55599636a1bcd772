/*
 * Applies a fixed side-sheet state to a SideSheetBehavior as a view action and refuses the
 * transient states 1 and 2. When the behavior's p reference still holds a view, the change runs
 * through a DeferredAction. That action is posted to the view if the view is attached and a layout
 * is pending, and runs at once otherwise. With no view, the state goes to behavior.s(state)
 * instead.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;

public final class SideSheetStateSetter implements ViewActionCommand {
    public final SideSheetBehavior behavior;
    public final int state;

    public SideSheetStateSetter(SideSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public final boolean perform(View view) {
        int state = this.state;
        if (state == 1 || state == 2) {
            throw new IllegalArgumentException(StringHelper.appendAll(new StringBuilder("STATE_"),
                    state == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        }
        SideSheetBehavior behavior = this.behavior;
        Reference viewRef = behavior.p;
        if (viewRef != null && viewRef.get() != null) {
            View view2 = (View) behavior.p.get();
            DeferredAction action = new DeferredAction(state, 3, behavior);
            ViewParent parent = view2.getParent();
            // Wait for a pending layout pass before applying the state.
            if (parent != null && parent.isLayoutRequested() && ViewUtils.isAttachedToWindow(view2)) {
                view2.post(action);
                return true;
            }
            action.run();
            return true;
        }
        behavior.s(state);
        // Every accepted state reports success; only states 1 and 2 end in an exception.
        return true;
    }
}
