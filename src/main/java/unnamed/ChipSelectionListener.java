/*
 * Chip-group change callback that ignores the group and id list it is passed. It acts only when
 * chipGroup.i.a is true and otherwise does nothing.
 */
package unnamed;

import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

public final class ChipSelectionListener implements ChipSelectionListener2 {
    public final ChipGroup chipGroup;

    public ChipSelectionListener(ChipGroup chipGroup) {
        this.chipGroup = chipGroup;
    }

    @Override
    public final void onChipsChanged(ChipGroup group, ArrayList chipIds) {
        if (chipGroup.i.a) {
            chipGroup.getCheckedChipId();
            throw null;
        }
    }
}
