/*
 * Walks a chain of Node objects from a start node to an end node and hands each node out through
 * the Iterator methods. It follows next links when direction is 0 and previous links otherwise.
 * The field tail holds the node next() will return, and head holds the last node to visit.
 * onRemove moves either end when its node leaves the list, so a removed node is never returned.
 */
package unnamed;

import java.util.Iterator;

public final class NodeCursor extends NodeList implements Iterator {
    public Node head;
    public final int direction;
    public Node tail;

    /**
     * The first argument becomes the starting position (tail) and the second becomes the end bound
     * (head).
     */
    public NodeCursor(Node node, Node node2, int i) {
        this.direction = i;
        this.head = node2;
        this.tail = node;
    }

    // Keeps the cursor valid when a node is removed from the list.
    @Override
    public final void onRemove(Node node) {
        Node node2;
        Node node3 = this.head;
        // The only node left is being removed, so both ends become null and hasNext() turns false.
        if (node3 == node && node == this.tail) {
            this.tail = null;
            this.head = null;
        }
        if (this.head == node) {
            // Step the end back against the iteration direction.
            this.head = this.direction == 0 ? node.previous : node.next;
        }
        if (this.tail == node) {
            Node node4 = this.tail;
            // This check reads head after the step above may have moved it, so removing the start
            // next to the end cannot step past the end.
            if (node4 == this.head || (node2 = this.head) == null) {
                node2 = null;
            } else {
                node2 = nextNode(node4);
            }
            this.tail = node2;
        }
    }

    public final Node nextNode(Node node) {
        int i = this.direction;
        if (i == 0) {
            return node.next;
        }
        return node.previous;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.tail != null;
    }

    @Override // java.util.Iterator
    public final Object next() {
        Node node;
        Node node2;
        Node node3 = this.tail;
        // Iteration stops after the end node, or when the end is null. With A-B-C, direction 0,
        // start A and end C, next() returns A, then B, then C, and then hasNext() is false.
        if (node3 == this.head || (node2 = this.head) == null) {
            node = null;
        } else {
            node = nextNode(node3);
        }
        this.tail = node;
        return node3;
    }
}
