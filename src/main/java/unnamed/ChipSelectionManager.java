/*
 * Tracks which chips in a group are checked, by view id, and notifies the group's listener with
 * the current selection. Mode 1 builds arrays in place of the map and set, while every chip method
 * casts those fields to HashMap and HashSet. check and uncheck keep checkedIds and each chip's
 * checked state in step. The selection list is read back in the group's child order.
 * Mode 1 holds the period detector's buffers, which PeriodDetector now keeps itself.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public final class ChipSelectionManager {
    public Object groupHolder;
    public final Object checkedViews;
    public boolean selectionRequired;
    public boolean singleSelection;
    public final Object checkedIds;

    public ChipSelectionManager(int mode) {
        switch (mode) {
            case 1: {
                checkedViews = new long[2];
                checkedIds = new long[2];
                short[][] buffers = new short[2][];

                for (int x = 0; x < 2; ++x) {
                    buffers[x] = new short[288];
                }
                groupHolder = buffers;

                return;
            }
            default: {
                checkedViews = new HashMap();
                checkedIds = new HashSet();
                return;
            }
        }
    }

    public boolean check(CheckableChip chip) {
        int chipId = chip.getId();
        HashSet checkedIdsSet = (HashSet) this.checkedIds;
        // Already checked, nothing changes
        if (checkedIdsSet.contains(chipId)) {
            return false;
        }
        HashMap checkedViewsMap = (HashMap) this.checkedViews;
        // Uncheck previously checked chip in single selection mode
        CheckableChip previouslyCheckedChip = (CheckableChip) checkedViewsMap.get(getCheckedId());
        if (previouslyCheckedChip != null) {
            uncheck(previouslyCheckedChip, false);
        }

        // Returns true only when the id was newly added; the chip is set checked either way.
        boolean changed = checkedIdsSet.add(chipId);

        if (!chip.isChecked()) {
            chip.setChecked(true);
        }

        return changed;
    }

    public void uncheckAll() {
        // Captured before unchecking, so the listener fires only if something was checked.
        boolean wasChecked = !((HashSet) this.checkedIds).isEmpty();
        HashMap checkedViewsMap = (HashMap) this.checkedViews;
        for (CheckableChip checkedChip : (Collection<CheckableChip>) checkedViewsMap.values()) {
            // Called with enforceRequired false, so even the last checked chip is cleared.
            uncheck(checkedChip, false);
        }

        if (wasChecked) {
            notifyListener();
        }
    }

    public ArrayList getCheckedIds(ViewGroup group) {
        HashSet checkedIdsSet = new HashSet((HashSet) this.checkedIds);
        ArrayList result = new ArrayList();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Keeps the group's child order and drops ids that no longer belong to a CheckableChip
            // child.
            if (child instanceof CheckableChip && checkedIdsSet.contains(child.getId())) {
                result.add(Integer.valueOf(child.getId()));
            }
        }
        return result;
    }

    public int getCheckedId() {
        HashSet checkedIdsSet = (HashSet) this.checkedIds;
        if (singleSelection && !checkedIdsSet.isEmpty()) {
            // In single selection mode the set holds at most one id, so the first element is the
            // selection.
            return (Integer) checkedIdsSet.iterator().next();
        } else {
            return -1;
        }
    }

    public void notifyListener() {
        // groupHolder must hold a ChipSelectionListener here; when it is null, no notification is
        // sent.
        ChipSelectionListener listenerHolder = (ChipSelectionListener) this.groupHolder;
        if (listenerHolder == null) {
            return;
        }
        new HashSet((HashSet) this.checkedIds);
        ChipGroup chipGroup = listenerHolder.chipGroup;
        ChipSelectionListener2 listener = chipGroup.h;
        if (listener != null) {
            listener.onChipsChanged(chipGroup, chipGroup.i.getCheckedIds(chipGroup));
        }
    }

    public boolean uncheck(CheckableChip chip, boolean enforceRequired) {
        int chipId = chip.getId();
        HashSet checkedIdsSet = (HashSet) this.checkedIds;
        if (!checkedIdsSet.contains(chipId)) {
            return false; // Not checked, nothing to do
        }

        // Keep the last checked chip checked when asked to
        if (enforceRequired && checkedIdsSet.size() == 1 && checkedIdsSet.contains(chipId)) {
            chip.setChecked(true);
            return false;
        }

        boolean changed = checkedIdsSet.remove(chipId);

        if (chip.isChecked()) {
            chip.setChecked(false);
        }
        return changed;
    }

}
