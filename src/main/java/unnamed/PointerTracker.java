/*
 * Tracks touch pointers through a gesture and turns them into DOWN and POINTER_DOWN events. New
 * touches wait in downPointers, possibly in the HOLDING phase. drainEvents or releaseHold then
 * moves them into activePointers and switches to FORWARDING, while reset returns everything to
 * IDLE. Both maps are keyed by pointer id and keep insertion order, which fixes the order in which
 * events list their pointers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class PointerTracker {
    public final LinkedHashMap downPointers = new LinkedHashMap();

    public final LinkedHashMap activePointers = new LinkedHashMap();

    public PointerPhase phase = PointerPhase.IDLE;

    public boolean cancelled;

    /**
     * Starts at (0, 0) with id -1. releaseHold reports the pointer stored here, not the entry in
     * downPointers.
     */
    public Pointer lastPointer = new Pointer(0.0F, 0.0F, -1);

    /**
     * Replaces only entries whose id is already a key in target. New ids in data are ignored, and
     * replaced entries keep their place in the map's order.
     */
    public static void updatePointers(LinkedHashMap target, List data) {
        Iterator dataList = data.iterator();
        while (dataList.hasNext()) {
            Pointer pointer = (Pointer) dataList.next();
            if (target.containsKey(pointer.id)) {
                target.put(pointer.id, pointer);
            }
        }
    }

    /**
     * Moves every pending pointer into the active set, emitting DOWN for the first active
     * pointer and POINTER_DOWN for each further one, then goes to FORWARDING, or IDLE when
     * nothing is active.
     */
    public final ArrayList drainEvents() {
        List list;
        ArrayList result = new ArrayList();
        Iterator iterator = downPointers.values().iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Pointer pointer = (Pointer) next;
            activePointers.put(pointer.id, pointer);
            // The test uses the active count after insertion, so any pointer already active turns
            // every pending one into a POINTER_DOWN. For example, two new pending pointers A and B
            // give DOWN(0, [A]) and then POINTER_DOWN(1, [A, B]).
            if (activePointers.size() == 1) {
                list = CarProtocolUtils.singletonListOf(pointer);
                result.add(new PointerEvent(PointerEventType.DOWN, 0, list));
            } else {
                int size = activePointers.size() - 1;
                LinkedHashMap collection = activePointers;
                Collection targetCollection = collection.values();
                List resultN1 = ListUtils.toList(targetCollection);
                PointerEvent result3 = new PointerEvent(PointerEventType.POINTER_DOWN, size, resultN1);
                result.add(result3);
            }
        }
        downPointers.clear();
        phase = activePointers.isEmpty() ? PointerPhase.IDLE : PointerPhase.FORWARDING;
        return result;
    }

    /** True while exactly one pointer is held and the gesture was not cancelled. */
    public final boolean isHoldingSingle() {
        return phase == PointerPhase.HOLDING && downPointers.size() == 1 && !cancelled;
    }

    /**
     * Promotes the held pointer to active and returns its DOWN event, or an empty list when
     * no single pointer is being held.
     */
    public final List releaseHold() {
        PointerEvent result;
        List listOf;
        if (!isHoldingSingle()) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        // The held entry is dropped and lastPointer is made active in its place, so the DOWN event
        // carries lastPointer's coordinates.
        downPointers.clear();
        activePointers.put(lastPointer.id, lastPointer);
        phase = PointerPhase.FORWARDING;
        PointerEventType type = PointerEventType.DOWN;
        listOf = CarProtocolUtils.singletonListOf(lastPointer);
        result = new PointerEvent(type, 0, listOf);
        return CarProtocolUtils.singletonListOf(result);
    }

    public final void reset() {
        cancelled = false;
        downPointers.clear();
        activePointers.clear();
        phase = PointerPhase.IDLE;
    }
}
