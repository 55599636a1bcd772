/*
 * Node of a concurrent doubly linked list whose _prev and _next links change only through static
 * AtomicReferenceFieldUpdater instances, giving lock-free compare-and-set access. A _next holding
 * ry1.a reads as no successor. isRemoved, supplied by subclasses, decides which neighbours unlink
 * skips over.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class LinkedNode {
    public static final AtomicReferenceFieldUpdater nextUpdater;
    public static final AtomicReferenceFieldUpdater prevUpdater;

    private volatile Object _prev;

    private volatile Object _next;

    public abstract boolean isRemoved();

    static {
        nextUpdater = AtomicReferenceFieldUpdater.newUpdater(LinkedNode.class, Object.class, "_next");
        prevUpdater = AtomicReferenceFieldUpdater.newUpdater(LinkedNode.class, Object.class, "_prev");
    }

    public LinkedNode(rc2 prev) {
        this._prev = prev;
    }

    public final void clearPrev() {
        // lazySet is an ordered write without a full fence; other threads see the cleared link
        // eventually.
        prevUpdater.lazySet(this, null);
    }

    public final LinkedNode getNext() {
        Object obj = nextUpdater.get(this);
        if (obj == ry1.a) {
            return null;
        }
        return (LinkedNode) obj;
    }

    /** Links the nearest live previous node to the nearest live next node, retrying while either end is removed concurrently. */
    public final void unlink() {
        // A node with no successor has nothing to splice around and is left as it is.
        if (getNext() == null) {
            return;
        }
        retry:
        while (true) {
            LinkedNode linkedNode = (LinkedNode) prevUpdater.get(this);
            while (true) {
                if (linkedNode == null) {
                    break;
                }
                if (!linkedNode.isRemoved()) {
                    break;
                } else {
                    linkedNode = (LinkedNode) prevUpdater.get(linkedNode);
                }
            }
            LinkedNode next = getNext();
            next.getClass();
            LinkedNode next2 = next;
            while (next2.isRemoved()) {
                LinkedNode following = next2.getNext();
                if (following == null) {
                    break;
                }
                next2 = following;
            }
            while (true) {
                Object obj = prevUpdater.get(next2);
                // A null _prev on the successor is preserved rather than overwritten.
                LinkedNode node = obj == null ? null : linkedNode;

                // If the compare-and-set fails but _prev still holds the value read, it is
                // retried; if _prev has changed, the outer loop reads it again. After linking,
                // finding either neighbour removed restarts the whole unlink.
                do {
                    if (prevUpdater.compareAndSet(next2, obj, node)) {
                        if (linkedNode != null) {
                            nextUpdater.set(linkedNode, next2);
                        }
                        if ((next2.isRemoved() && next2.getNext() != null) || (linkedNode != null && linkedNode.isRemoved())) {
                            continue retry;
                        }
                        return;
                    }
                } while (prevUpdater.get(next2) == obj);
            }
        }
    }
}
