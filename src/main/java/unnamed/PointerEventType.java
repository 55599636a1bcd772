/*
 * Phases of a touch gesture, including extra pointers going down and up, each with the phone's
 * touch action that a PointerTracker's event of that phase is sent as.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Input;

public enum PointerEventType {
    DOWN(Input.TouchEvent.PointerAction.TOUCH_ACTION_DOWN),
    POINTER_DOWN(Input.TouchEvent.PointerAction.TOUCH_ACTION_POINTER_DOWN),
    MOVE(Input.TouchEvent.PointerAction.TOUCH_ACTION_MOVED),
    POINTER_UP(Input.TouchEvent.PointerAction.TOUCH_ACTION_POINTER_UP),
    UP(Input.TouchEvent.PointerAction.TOUCH_ACTION_UP),
    CANCEL(Input.TouchEvent.PointerAction.TOUCH_ACTION_CANCEL);

    public final Input.TouchEvent.PointerAction action;

    PointerEventType(Input.TouchEvent.PointerAction action) {
        this.action = action;
    }
}
