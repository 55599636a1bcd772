/*
 * Walks a trie of codepoint sequences, one codepoint per process call. Each call reports whether
 * the sequence is still growing, has failed, or has just ended on a node that carries a value. A
 * match is reported only when the codepoint after the sequence arrives, and the matched node is
 * left in pendingSequence. reset returns to the root after every failure or match.
 */
package unnamed;

import android.util.SparseArray;

import java.nio.ByteBuffer;

public final class EmojiSequenceTracker {
    public final TrieNode rootNode;
    public TrieNode currentNode;
    public TrieNode pendingSequence;
    /**
     * Number of trie steps in the current match; VS16 codepoints skipped inside the sequence are
     * not counted.
     */
    public int matchCount;
    /**
     * Set on every process call, so checkVariationSelector sees the codepoint just before the
     * current one.
     */
    public int lastCodepoint;
    public int state = FRESH;

    // Walker states.
    private static final int FRESH = 1;
    private static final int PREFIX_MATCHED = 2;

    // Results of process().
    private static final int NO_MATCH = 1;
    private static final int CONTINUE = 2;
    private static final int MATCHED_LEAF = 3;

    public EmojiSequenceTracker(TrieNode trieNode) {
        this.rootNode = trieNode;
        this.currentNode = trieNode;
    }

    public final int process(int codepoint) {
        SparseArray children = this.currentNode.children;
        TrieNode matchedChild;
        if (children == null) {
            matchedChild = null;
        } else {
            matchedChild = (TrieNode) children.get(codepoint);
        }
        int result = NO_MATCH;
        if (this.state != PREFIX_MATCHED) {
            if (matchedChild == null) {
                this.reset();
            } else {
                this.state = PREFIX_MATCHED;
                this.currentNode = matchedChild;
                this.matchCount = 1;
                result = CONTINUE;
            }
        } else if (matchedChild != null) {
            this.currentNode = matchedChild;
            this.matchCount++;
            result = CONTINUE;
        } else if (codepoint == 65038) {
            // VS15 ends the sequence without a match.
            this.reset();
        } else if (codepoint != 65039) {
            // Example: with root to A to B, where B holds a value, A and B each return CONTINUE. A
            // following X then returns MATCHED_LEAF with pendingSequence set to B, and this call
            // does not feed X back into the trie.
            TrieNode node = this.currentNode;
            if (node.value != null) {
                if (this.matchCount == 1) {
                    // A single codepoint only counts when its metadata or a preceding VS16 allows it.
                    if (!this.checkVariationSelector()) {
                        this.reset();
                    } else {
                        this.pendingSequence = this.currentNode;
                        this.reset();
                        result = MATCHED_LEAF;
                    }
                } else {
                    this.pendingSequence = node;
                    this.reset();
                    result = MATCHED_LEAF;
                }
            } else {
                // Not a leaf and did not continue; no match.
                this.reset();
            }
        } else {
            // VS16 inside a sequence is skipped.
            result = CONTINUE;
        }
        this.lastCodepoint = codepoint;
        return result;
    }

    public final void reset() {
        this.state = FRESH;
        this.currentNode = this.rootNode;
        this.matchCount = 0;
    }

    // True if the metadata flag in field 6 is set or the previous codepoint was VS16.
    public final boolean checkVariationSelector() {
        int vsOffset;
        ViewTagIterator vs = this.currentNode.value.getMetadata();
        // readShort(6) gives an offset, where zero means the field is absent; otherwise the byte
        // at that offset from cursor in map is the flag.
        if ((vsOffset = vs.readShort(6)) != 0) {
            ByteBuffer byteBuffer = (ByteBuffer) vs.map;
            if (byteBuffer.get(vsOffset + vs.cursor) != 0) {
                return true;
            }
        }
        return this.lastCodepoint == 65039;
    }
}
