/*
 * Walks a text and yields the index ranges lying between successive matches found by the source's
 * match function, ending with the tail after the last match, so it behaves as a split iterator.
 * hasNext and next share a three-valued state: -1 means the next range is not computed yet, 1
 * means nextRange holds it, and 0 means iteration has ended. next hands out the range and resets
 * the state to -1, so each range is computed only once and only on demand.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.ranges.IntRange;
import kotlin.Pair;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class RegexMatchIterator implements Iterator, KMappedMarker {
    public final RegexInput source;
    /**
     * -1 not yet computed, 0 finished, 1 nextRange ready.
     */
    public int state;
    public IntRange nextRange;
    /**
     * Offset where the piece now being built begins, which is just past the previous match.
     */
    public int start;
    /**
     * Offset where the next match search begins; -1 means the tail has already been emitted.
     */
    public int nextSearch;
    /**
     * Pieces counted against source.limit; it is only incremented when a limit above zero is set.
     */
    public int count;

    public RegexMatchIterator(RegexInput sequence) {
        this.source = sequence;
        this.state = -1;
        this.start = HeadUnitUtils.clampInt(0, 0, sequence.input.length());
        this.nextSearch = this.start;
    }

    public final void calcNext() {
        CharSequence text = this.source.input;
        if (this.nextSearch < 0) {
            this.state = 0;
            this.nextRange = null;
            return;
        }
        // With limit 2, the first call raises count to 1 and searches, and the second raises it to
        // 2 and emits the whole remainder, so at most limit ranges are produced.
        if ((this.source.limit > 0 && ++this.count >= this.source.limit) || this.nextSearch > text.length()) {
            this.nextRange = new IntRange(this.start, text.length() - 1);
            this.nextSearch = -1;
        } else {
            // The match function receives the text and the search offset and returns a (index,
            // length) pair, or null when nothing more matches.
            Pair match = (Pair) this.source.getNextMatch.invoke(text, Integer.valueOf(this.nextSearch));
            if (match == null) {
                this.nextRange = new IntRange(this.start, text.length() - 1);
                this.nextSearch = -1;
            } else {
                int index = ((Number) match.getFirst()).intValue();
                int length = ((Number) match.getSecond()).intValue();
                // Example: text "a,b" matching "," at index 1 with length 1 yields the range 0
                // until 1, start becomes 2, and the next call, finding no match, emits the tail
                // 2..2.
                this.nextRange = HeadUnitUtils.toExclusiveRange(this.start, index);
                this.start = index + length;
                // An empty match must still advance the search position.
                this.nextSearch = this.start + (length == 0 ? 1 : 0);
            }
        }
        this.state = 1;
    }

    @Override
    public final boolean hasNext() {
        if (this.state == -1) {
            calcNext();
        }
        return this.state == 1;
    }

    @Override
    public final Object next() {
        if (this.state == -1) {
            calcNext();
        }
        if (this.state == 0) {
            throw new NoSuchElementException();
        }
        IntRange result = this.nextRange;
        this.nextRange = null;
        this.state = -1;
        return result;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
