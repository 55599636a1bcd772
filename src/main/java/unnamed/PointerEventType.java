/*
 * The kinds of pointer events a PointerTracker emits, with the phone's touch action each one is
 * sent as.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Input;

public enum PointerEventType {
    DOWN(Input.TouchEvent.PointerAction.TOUCH_ACTION_DOWN),
    POINTER_DOWN(Input.TouchEvent.PointerAction.TOUCH_ACTION_POINTER_DOWN);

    public final Input.TouchEvent.PointerAction action;

    PointerEventType(Input.TouchEvent.PointerAction action) {
        this.action = action;
    }
}
