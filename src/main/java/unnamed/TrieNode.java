/*
 * A trie over the int keys of a KeySequence. Each node keeps its children in a SparseArray and may
 * hold the sequence that ends at it.
 */
package unnamed;

import android.util.SparseArray;

public final class TrieNode {
    public final SparseArray<TrieNode> children;
    public KeySequence value;

    public TrieNode(int capacity) {
        this.children = new SparseArray<>(capacity);
    }

    // Descends one level per key from start up to and including end, storing the sequence at the last node
    public final void insertRange(KeySequence sequence, int start, int end) {
        // Example: keys [3, 7] with start 0 and end 1 walk root to child 3, then to child 7, and
        // store the sequence at node 7.
        int key = sequence.keyAt(start);
        SparseArray<TrieNode> children = this.children;
        TrieNode child;
        if (children == null) {
            child = null;
        } else {
            child = children.get(key);
        }
        if (child == null) {
            child = new TrieNode(1);
            children.put(sequence.keyAt(start), child);
        }
        if (end > start) {
            child.insertRange(sequence, start + 1, end);
            return;
        }
        // Overwrites any sequence already stored here, so inserting a duplicate path keeps the
        // newest sequence.
        child.value = sequence;
    }
}
