/*
 * One pointer event for the phone: its type, the index of the pointer that acts and every pointer
 * down at that moment.
 */
package unnamed;

import java.util.List;

public final class PointerEvent {
    public final PointerEventType type;
    public final int actionIndex;
    public final List<Pointer> pointers;

    public PointerEvent(PointerEventType type, int actionIndex, List<Pointer> pointers) {
        this.type = type;
        this.actionIndex = actionIndex;
        this.pointers = pointers;
    }
}
