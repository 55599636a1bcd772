/*
 * Keeps a ChipGroup's ChipSelectionManager in step with the group's children. It registers each
 * added Chip by id, applies its checked state and wires its internal check listener, and undoes
 * all three on removal. Every hierarchy event is then forwarded to an optional delegate listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.HashMap;
import java.util.HashSet;

public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final ChipGroup chipGroup;
    public ViewGroup.OnHierarchyChangeListener delegate;

    public ChipGroupHierarchyListener(ChipGroup chipGroup) {
        this.chipGroup = chipGroup;
    }

    @Override
    public final void onChildViewAdded(final View parent, final View child) {
        final ChipGroup group = this.chipGroup;
        if (parent == group && (child instanceof Chip)) {
            // Chips are stored by id, so a chip without one gets a generated id rather than
            // colliding on NO_ID.
            if (child.getId() == View.NO_ID) {
                child.setId(ViewIdHelper.generateViewId());
            }

            final ChipSelectionManager manager = group.i;
            final Chip chip = (Chip) child;
            ((HashMap)manager.checkedViews).put(chip.getId(), chip);
            // A chip that is already checked when added is passed to the manager's check, so the
            // group's selection reflects it.
            if (chip.isChecked()) {
                manager.check(chip);
            }
            chip.setInternalOnCheckedChangeListener(new ProxyAdapter(manager, 20));
        }

        // The delegate sees every event, including non-Chip children and other parents.
        ViewGroup.OnHierarchyChangeListener listener = this.delegate;
        if (listener != null) {
            listener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public final void onChildViewRemoved(final View parent, final View child) {
        final ChipGroup group = this.chipGroup;
        if (parent == group && (child instanceof Chip)) {
            final ChipSelectionManager manager = group.i;
            final Chip chip = (Chip) child;
            manager.getClass();
            // The listener is detached, and the id is removed from both collections, so a removed
            // chip no longer counts as present or checked.
            chip.setInternalOnCheckedChangeListener(null);
            ((HashMap)manager.checkedViews).remove(chip.getId());
            ((HashSet)manager.checkedIds).remove(chip.getId());
        }

        ViewGroup.OnHierarchyChangeListener listener = this.delegate;
        if (listener != null) {
            listener.onChildViewRemoved(parent, child);
        }
    }

}
