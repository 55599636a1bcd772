/*
 * Chip-group change callback that ignores the id list it is passed. In single selection it tells
 * listener the group and its checked chip id, and otherwise does nothing.
 */
package unnamed;

import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

public final class ChipSelectionListener implements ChipSelectionListener2 {
    public final ChipGroup chipGroup;
    public final ChipGroup.OnCheckedChangeListener listener;

    public ChipSelectionListener(ChipGroup chipGroup, ChipGroup.OnCheckedChangeListener listener) {
        this.chipGroup = chipGroup;
        this.listener = listener;
    }

    @Override
    public final void onChipsChanged(ChipGroup group, ArrayList chipIds) {
        if (chipGroup.i.singleSelection) {
            listener.onCheckedChanged(group, chipGroup.getCheckedChipId());
        }
    }
}
