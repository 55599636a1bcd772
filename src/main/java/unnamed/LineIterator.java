/*
 * Splits a CharSequence into lines, treating \n, \r and \r\n as terminators and returning each
 * line's text without them. hasNext locates the next line boundary and caches it, and next
 * consumes the cached line, so repeated hasNext calls do no extra scanning.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineIterator implements Iterator, KMappedMarker {
    public final CharSequence text;
    /**
     * 0 means the next line is not yet located, 1 means lineEnd and terminatorLength describe it,
     * and 2 means iteration has ended.
     */
    public int state;
    public int lineEnd;
    public int terminatorLength;
    public int lineStart;

    public LineIterator(final CharSequence text) {
        this.text = text;
    }

    @Override
    public final boolean hasNext() {
        final int state = this.state;
        if (state != 0) {
            return state == 1;
        }
        // Starts as 2 for a \r\n pair; it becomes 1 for a lone terminator, or -1 when the text
        // ends first.
        int terminatorLength = 2;
        // A -1 left by the previous line means that line ran to the end of the text, so nothing
        // follows it.
        if (this.terminatorLength < 0) {
            this.state = 2;
            return false;
        }
        final CharSequence text = this.text;
        int length = text.length();
        int i = this.lineStart;
        final int length2 = text.length();
        while (true) {
            if (i >= length2) {
                // No terminator left: the rest is the last line.
                terminatorLength = -1;
                break;
            }
            final char char1 = text.charAt(i);
            if (char1 != '\n' && char1 != '\r') {
                ++i;
                continue;
            }
            final int n2 = i + 1;
            // For "a\rb" the \r is followed by b, so the terminator length is 1; for "a\r\nb" it
            // stays 2 and the next line starts at b.
            if (char1 != '\r' || n2 >= text.length() || text.charAt(n2) != '\n') {
                terminatorLength = 1;
            }
            length = i;
            break;
        }
        // Empty text, or text ending in a terminator, still yields one final empty line.
        this.state = 1;
        this.terminatorLength = terminatorLength;
        this.lineEnd = length;
        return true;
    }

    @Override
    public final Object next() {
        if (this.hasNext()) {
            this.state = 0;
            final int lineEnd = this.lineEnd;
            final int lineStart = this.lineStart;
            // Adding a -1 terminator length is harmless, because hasNext stops before lineStart is
            // read again.
            this.lineStart = this.terminatorLength + lineEnd;
            return this.text.subSequence(lineStart, lineEnd).toString();
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
