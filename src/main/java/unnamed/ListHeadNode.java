/*
 * A head node in a linked node structure whose removed flag is fixed at construction. It climbs
 * from parent to parent, reading each node's state through the shared atomic updater, and records
 * whether any ancestor already reports itself removed. isHead always returns true.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class ListHeadNode extends LinkedNode {
    /**
     * This field is final and computed once, so an ancestor removed later is never reflected in
     * isRemoved.
     */
    public final boolean removed;

    public ListHeadNode() {
        super(null);
        clearPrev();
        AtomicReferenceFieldUpdater updater = LinkedNode.prevUpdater;
        NodeState state = (NodeState) updater.get(this);

        ChildLink nested = null;
        // Only a ChildNode state links to a parent; any other state, including null, skips the
        // walk and leaves removed false.
        if (state instanceof ChildNode) {
            nested = ((ChildNode) state);
        }

        // Walk up the parents until one reports itself removed.
        if (nested != null) {
            LinkedNode node = nested.parentNode();
            while (true) {
                // The walk stops at the first removed ancestor; otherwise it climbs while each
                // node's state is a ChildNode and ends at the first node whose state is not.
                if (node.isRemoved()) {
                    removed = true;
                    return;
                }
                NodeState parentState = (NodeState) updater.get(node);
                ChildLink parentLink = null;
                if (parentState instanceof ChildNode) {
                    parentLink = ((ChildNode) parentState);
                }
                if (parentLink == null) {
                    break;
                }
                node = parentLink.parentNode();
            }
        }

        removed = false;
    }

    @Override
    public final boolean isRemoved() {
        return removed;
    }

    public final boolean isHead() {
        return true;
    }

}
