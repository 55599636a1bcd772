/*
 * Callback receiving the ChipGroup and a raw ArrayList of items when they change.
 */
package unnamed;

import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

public interface ChipSelectionListener2 {
    void onChipsChanged(ChipGroup group, ArrayList items);
}
