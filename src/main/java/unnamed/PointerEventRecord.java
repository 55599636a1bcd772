/*
 * One touch report for the phone: its time in elapsed milliseconds, the pointer action, the index
 * of the pointer that acts and the pointers as (x, y, pointer id) triples.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Input;

import java.util.List;

public final class PointerEventRecord {
    public final long time;
    public final Input.TouchEvent.PointerAction action;
    public final int actionIndex;
    public final List pointers;

    public PointerEventRecord(long time, Input.TouchEvent.PointerAction action, int actionIndex, List pointers) {
        this.time = time;
        this.action = action;
        this.actionIndex = actionIndex;
        this.pointers = pointers;
    }
}
