/*
 * Maps int keys to SlotState objects, creating each one on first request.
 */
package unnamed;

import android.util.SparseArray;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class SlotTable {

    /** The shared table whose slot count sizes ComplexColorParser's byte-array slots. */
    public static final SlotTable DEFAULT = new SlotTable();

    public final SparseArray slots = new SparseArray<>();

    public int nextIndex = 0;

    /**
     * Membership is decided by reference identity, not by equals.
     */
    public final Set trackedObjects = Collections.newSetFromMap(new IdentityHashMap<>());

    /** How many slots the table holds. */
    public int count() {
        return slots.size();
    }

    /**
     * Repeated calls with the same key return the same instance, and nothing here removes entries.
     */
    public final SlotState obtain(int key) {
        SparseArray sparseArray = this.slots;
        SlotState slotState = (SlotState) sparseArray.get(key);
        if (slotState == null) {
            slotState = new SlotState();
            sparseArray.put(key, slotState);
        }
        return slotState;
    }
}
