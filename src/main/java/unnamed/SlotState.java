/*
 * One numbered slot of the SlotTracker: its id (0 is none), the frame from which it counts as
 * ready, how many full-quality frames it has seen, and whether a keyframe made it ready (armed
 * when that happened before readyAfter). clear empties it.
 */
package unnamed;

public final class SlotState {
    public long id;
    public long readyAfter;
    public int observed;
    public boolean ready;
    public boolean armed;

    public void clear() {
        id = 0L;
        readyAfter = 0L;
        observed = 0;
        ready = false;
        armed = false;
    }
}
