/*
 * Lock-based compare-and-set helpers for a CasTarget's state, value and link fields, plus plain
 * setters on waiter nodes. Each compare-and-set holds the target's monitor across the read and the
 * write so the pair is atomic, and it reports whether the swap happened.
 */
package unnamed;

public final class CasFieldUpdater extends BaseModule {

    /**
     * Plain writes, with no locking or memory barrier of their own.
     */
    @Override
    public final void setNext(WaiterNode waiterNode, WaiterNode waiterNode2) {
        waiterNode.next = waiterNode2;
    }

    @Override
    public final void setThread(WaiterNode waiterNode, Thread thread) {
        waiterNode.thread = thread;
    }

    @Override
    public final boolean casState(CasTarget mutex, CasState expected) {
        boolean swapped;
        // casState can only move the state to DONE, and it fails if the current state is not the
        // expected one.
        CasState next = CasState.DONE;
        synchronized (mutex) {
            if (mutex.state != expected) {
                swapped = false;
            } else {
                mutex.state = next;
                swapped = true;
            }
        }
        return swapped;
    }

    @Override
    public final boolean casValue(CasTarget mutex, Object expected, Object next) {
        boolean swapped;
        synchronized (mutex) {
            // The comparison is by reference, so an equal but distinct object does not match.
            if (mutex.value != expected) {
                swapped = false;
            } else {
                mutex.value = next;
                swapped = true;
            }
        }
        return swapped;
    }

    @Override
    public final boolean casLink(CasTarget mutex, WaiterNode expected, WaiterNode next) {
        boolean swapped = false;
        synchronized (mutex) {
            if (mutex.link != expected) {
                swapped = false;
            } else {
                mutex.link = next;
                swapped = true;
            }
        }
        return swapped;
    }
}
